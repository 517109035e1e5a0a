/*
 * Exercises class and teacher requests against the local server with two accounts, a teacher and a
 * student, whose tokens setUp obtains after starting the server. One test follows the success
 * paths: the teacher's classes of a book, class analytics and saving teacher annotations. The
 * other sends the same kinds of request with the student token, or for a class the student is not
 * in, and expects each to be refused with its request type. Calls go through ServiceHandler,
 * KitabooServiceAPI's adapter or SaveTeacherAnnotationsService itself, each checked with the
 * listener or response test that path offers.
 */
package com.rentalio.services;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.FetchAnalyticsServiceResponse;

import e.a.service.request.SaveTeacherAnnotationsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Class and teacher calls against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeacherClassServiceTest {

	private String teacher;
	private String student;

	@Before
	public void setUp() throws Exception {
		SignInServiceTest.initApi();
		teacher = SignInServiceTest.signIn("teacher", "teacher123");
		student = SignInServiceTest.signIn("student", "student123");
	}

	@Test
	public void teacherGetsClassesAndSavesAnnotations() throws Exception {
		ServiceResult classes = new ServiceResult();
		// 502 and book 1003 go with the teacher token here, and 503 with the student token below.
		// Two classes are expected, the second with role INSTRUCTOR.
		new ServiceHandler(RuntimeEnvironment.getApplication(), "generic-client").getClassesOfBook(502, 1003, teacher,
				classes);
		ArrayList<IClass> list = ((FetchbookClassesServieResponse) classes.await().response).getClassesList();
		assertEquals(2, list.size());
		assertEquals("INSTRUCTOR", list.get(1).getRoleName());

		SignInServiceTest.Result analytics = new SignInServiceTest.Result();
		KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(1003, "C-7A", teacher, "0", analytics);
		AnalyticsDataVo figures = ((FetchAnalyticsServiceResponse) analytics.await().response).getListOfdata().get(0);
		// class totals over Rita (2 pages, 4 sessions) and Sue (1 page, 2 sessions)
		assertEquals("Grade 7 A", figures.getName());
		// Three pages is 2 + 1. Spread over 4 + 2 = 6 sessions that gives 0.5 pages a session,
		// which the next assertion expects as "1".
		assertEquals("3", figures.getpagesRead());
		// the screen reads whole numbers (Integer.parseInt), so 0.5 comes as 1
		assertEquals("1", figures.getavgPageReadPerSession());

		// The annotation service is run by hand rather than through a listener. postBody sets the
		// JSON, execute sends it with the service's own request method, and isValidResponse judges
		// the raw reply string.
		SaveTeacherAnnotationsService save = new SaveTeacherAnnotationsService(RuntimeEnvironment.getApplication(), 502,
				1003, teacher);
		save.postBody("{\"penAnnotations\":[],\"stickyNotes\":[{\"text\":\"well done\"}]}");
		save.getNetworkRequest().execute(save.getRequestMethod());
		assertTrue(save.isValidResponse(save.getNetworkRequest().getResponse()));
	}

	@Test
	public void studentCallsOutsideTheirClassesAreRefused() throws Exception {
		SignInServiceTest.Result classes = new SignInServiceTest.Result();
		KitabooServiceAPI.getObject().getServiceAdapter().getClassesOfBook(503, 1002, student, classes);
		// The student asking for the classes of book 1002 is refused with 107 under "bookID".
		assertEquals(Integer.valueOf(107), classes.await().error.getInvalidFields().get("bookID"));
		assertEquals(Constants.SERVICETYPES.FETCHBOOKCLASSES, classes.error.getResponseRequestType());

		SignInServiceTest.Result analytics = new SignInServiceTest.Result();
		KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(1003, "C-7A", student, "0", analytics);
		assertEquals(Constants.SERVICETYPES.FETCHANALYTICSREQUEST, analytics.await().error.getResponseRequestType());

		// A UserClassVO with only its ID set is enough to name a class, C-8B, for the
		// highlight-setting request, which the student is refused.
		UserClassVO other = new UserClassVO();
		other.setID("C-8B");
		ArrayList<IClass> sharing = new ArrayList<IClass>();
		sharing.add(other);
		SignInServiceTest.Result setting = new SignInServiceTest.Result();
		KitabooServiceAPI.getObject().getServiceAdapter().highlightSettingOfUser(sharing, student, "1003", setting);
		assertEquals(Constants.SERVICETYPES.USER_SETTING_REQUEST, setting.await().error.getResponseRequestType());

		SaveTeacherAnnotationsService save = new SaveTeacherAnnotationsService(RuntimeEnvironment.getApplication(), 503,
				1003, student);
		save.postBody("{}");
		save.getNetworkRequest().execute(save.getRequestMethod());
		String reply = save.getNetworkRequest().getResponse();
		assertFalse(save.isValidResponse(reply));
		// parseErrorResponse has to run before getData is read, because the error message checked
		// next, with its SAVETEACHERANNOTATIONS request type, comes from that parse.
		save.parseErrorResponse(reply);
		assertEquals(SERVICETYPES.SAVETEACHERANNOTATIONS, save.getData().getErrorMessage().getResponseRequestType());
	}
}
