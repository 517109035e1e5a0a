package com.rentalio.kitaboocloud;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A client flag's setting turned on, as a build for that client has it: given to a test with
 * {@code @Config(shadows = FlagOn.Sort.class)}, Resources.getBoolean answers true for that flag
 * and reads every other value as the app ships it. A context an earlier test left in a singleton
 * keeps that test's shadow, so such singletons are cleared before the test.
 */
@Implements(Resources.class)
public class FlagOn extends ShadowResources {

	/** is_AAO: sorting books and categories. */
	@Implements(Resources.class)
	public static class Sort extends FlagOn {
		public Sort() {
			super(R.bool.is_AAO);
		}
	}

	/** is_ltpm_client: the LTPM shelf and reader. */
	@Implements(Resources.class)
	public static class Ltpm extends FlagOn {
		public Ltpm() {
			super(R.bool.is_ltpm_client);
		}
	}

	@RealObject
	private Resources real;
	private final int flag;

	FlagOn(int flag) {
		this.flag = flag;
	}

	@Implementation
	protected boolean getBoolean(int id) {
		return id == flag || reflector(Real.class, real).getBoolean(id);
	}

	@ForType(Resources.class)
	interface Real {
		@Direct
		boolean getBoolean(int id);
	}
}
