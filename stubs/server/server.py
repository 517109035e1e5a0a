#!/usr/bin/env python3
# Stands in for the reader's cloud back end ("DistributionServices"; paths in
# constants/ServiceConstants.java) on this machine. Answers come from the JSON files in data/;
# what clients send (UGC, favourites, session history, last page, settings, profile edits,
# passwords) is kept in memory. Book archives are zipped at request time from data/books/<id>/,
# a book's preview pages (its previewURL) from data/previews/<id>/.
# A book with "encryption": true has its chapters (.xhtml) encrypted as the reader decrypts them
# (openssl, AES-128-CBC; key and IV: the first 16 hex digits of the SHA-256 of the ISBN with its
# last four characters first). Licence calls always refuse. Errors carry responseCode,
# responseMsg and invalidFields (101 wrong sign-in, 103 unknown or expired token).
# Run: python3 stubs/server/server.py [--port 8089]
import argparse, calendar, hashlib, io, json, os, re, subprocess, threading, time, uuid, zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')


def load(name):
    with open(os.path.join(DATA, name)) as f:
        return json.load(f)


USERS = {u['userName']: u for u in load('users.json')}
BOOKS = {b['id']: b for b in load('books.json')}
CATEGORIES = load('categories.json')
COLLECTION_IDS = {t: 2001 + i for i, t in enumerate(sorted(set(b['collection'] for b in BOOKS.values()) - {''}))}
CLASSES = load('classes.json')
ANALYTICS = load('analytics.json')
TOKENS = {}            # token -> userName
LOCK = threading.Lock()
STORE = {'favourites': {}, 'history': {}, 'lastPage': {}, 'settings': {}, 'highlightSettings': {},
         'ugc': {}, 'teacherUgc': {}, 'studentUgc': {}, 'collab': {}}
UGC_IDS = iter(range(90001, 10 ** 9))


def ok(**body):
    return dict(responseCode=200, responseMsg='OK', **body)


def error(code, msg, field, field_code):
    return {'responseCode': code, 'responseMsg': msg, 'invalidFields': {field: field_code}}


def new_token(user):
    token = uuid.uuid4().hex
    TOKENS[token] = user['userName']
    return token


def user_json(user, token):
    keys = ('userID', 'userName', 'firstName', 'lastName', 'email', 'accountType', 'clientUserType',
            'profilePic')
    out = {k: user[k] for k in keys}
    out['token'] = token
    return out


def book_json(book, user=None):
    out = {k: book[k] for k in ('id', 'isbn', 'title', 'author', 'pages', 'category', 'description',
                                'version', 'type', 'assetType', 'archiveDate')}
    out['formats'] = [{'name': book['format']}]
    out['thumbURL'] = ROOT + 'thumbs/%d.png' % book['id']
    if os.path.isdir(os.path.join(DATA, 'previews', str(book['id']))):
        out['previewURL'] = ROOT + 'preview/%d.zip' % book['id']
    if 'epubEncryptionType' in book:
        out['epubEncryptionType'] = book['epubEncryptionType']
    out['classList'] = [{'classID': c, 'roleName': 'INSTRUCTOR' if user and user['clientUserType'] == 'TEACHER'
                         else 'LEARNER'} for c in book['classes'] or ['']]  # outside any class: classID ''
    for k, name in (('bookMode', 'MODE'), ('source', 'SOURCE'), ('filePath', 'FILE_PATH')):
        if k in book:
            out[name] = book[k]
    if user is not None:
        out['favourite'] = '1' if book['id'] in STORE['favourites'].get(user['userID'], []) else '0'
    if book['collection']:
        out.update(collectionTitle=book['collection'], collectionType='GROUP_COLLECTION',
                   collectionID=COLLECTION_IDS[book['collection']])
    return out


def book_list(user, books):
    return {'timestamp': str(int(time.time() * 1000)),
            'bookList': [{'book': book_json(b, user), 'encryption': b.get('encryption', False), 'classAssociation': bool(b['classes'])}
                         for b in books]}


def user_books(user):
    return [BOOKS[i] for i in user['books']]


def body_json(raw):
    try:
        return json.loads(raw or '{}')
    except ValueError:
        return {}


ROOT = 'http://localhost:8089/'

# --- handlers: (user, match, query, body) -> reply dict; user is None for open calls ---------


def login(user, m, q, b):
    u = USERS.get(b.get('userName', ''))
    if u is None or u['password'] != b.get('password'):
        return error(401, 'Invalid user name or password', 'userName', 101)
    return ok(user=user_json(u, new_token(u)), clientAuthToken=None)


def validate_token(user, m, q, b):
    name = TOKENS.get(q.get('usertoken', [''])[0])
    if name is None:
        return error(401, 'Invalid token', 'usertoken', 103)
    return ok(user=user_json(USERS[name], q['usertoken'][0]))


def refresh_token(user, m, q, b):
    old = q.get('usertoken', [''])[0]
    name = TOKENS.pop(old, None)
    if name is None:
        return error(401, 'Invalid token', 'usertoken', 103)
    return ok(user=user_json(USERS[name], new_token(USERS[name])))


def categories(user, m, q, b):
    books = user_books(user)
    out = []
    for c in CATEGORIES:
        mine = [x for x in books if x['category'] == c['categoryName']]
        if mine:
            subs = [{'name': n, 'numberOfBooks': len([x for x in mine if x['subcategory'] == n])}
                    for n in c['subCategories']]
            out.append(dict(c, numberOfBooks=len(mine), subCategories=[x for x in subs if x['numberOfBooks']]))
    return ok(categories=out)


def category_books(user, m, q, b):
    books = [x for x in user_books(user) if x['category'] == q.get('category', [''])[0]]
    if 'subcategory' in q:
        books = [x for x in books if x['subcategory'] == q['subcategory'][0]]
    offset = int(q.get('offset', ['0'])[0])
    limit = int(q.get('limit', ['1000'])[0])
    page = book_list(user, books[offset:offset + limit])
    # The shelf reads the page under "category" (its name and bookList); the rest read it at the top.
    return ok(totalBooks=len(books), category={'categoryName': q.get('category', [''])[0],
                                               'bookList': page['bookList']}, **page)


def collection_books(user, m, q, b):
    books = [x for x in user_books(user) if x['collection'] == q.get('collection', [''])[0]]
    start, end = int(q.get('from', ['0'])[0]), int(q.get('to', ['1000'])[0])
    page = book_list(user, books[start:end])
    # The collection screens read the page and the member count under "category".
    return ok(collectionCount=len(books), category={'numberOfBooks': len(books), 'bookList': page['bookList']}, **page)


def all_books(user, m, q, b):
    """Without a list of books, all the user's books; with one (bookID each), the changes to them
    of the operations asked for (DELETE and UPDATE by default): a book the user no longer has comes
    back with operation DELETE, one whose version is dated (versionDate, UTC) after the earliest of
    the timestamps sent (ms; none: never) with operation UPDATE and its data, the others are left
    out. The collections of the deleted books come in collectionList (empty when none): DELETE when
    the user has none of their books left, NON with the books left otherwise."""
    if 'books' not in b:
        return ok(**book_list(user, user_books(user)))
    operations = b.get('operations', ['DELETE', 'UPDATE'])
    since = min([int(t) for t in b.get('timestamps', [])] or [0])
    ids = [int(x.get('bookID', 0)) for x in b['books']]
    gone = [i for i in ids if i not in user['books']] if 'DELETE' in operations else []
    updated = [BOOKS[i] for i in ids if i in user['books'] and 'UPDATE' in operations and version_time(BOOKS[i]) > since]
    left = {t: len([x for x in user_books(user) if x['collection'] == t])
            for t in set(BOOKS[i]['collection'] for i in gone if i in BOOKS) - {''}}
    return ok(timestamp=str(int(time.time() * 1000)),
              bookList=[{'book': {'id': i, 'operation': 'DELETE'}, 'encryption': False} for i in gone]
              + [{'book': dict(book_json(x, user), operation='UPDATE'), 'encryption': x.get('encryption', False)}
                 for x in updated],
              collectionList=[{'collectionID': COLLECTION_IDS[t], 'collectionTitle': t, 'collectionThumbnail': '',
                               'totalBooks': n, 'operation': 'NON' if n else 'DELETE'} for t, n in sorted(left.items())])


def version_time(book):
    """When the book's version came out, in ms (0 when books.json gives no versionDate)."""
    if 'versionDate' not in book:
        return 0
    return int(calendar.timegm(time.strptime(book['versionDate'], '%Y-%m-%d %H:%M:%S')) * 1000)


def favourites(user, m, q, b):
    ids = STORE['favourites'].get(user['userID'], [])
    return ok(**book_list(user, [BOOKS[i] for i in ids]))


def mark_favourite(user, m, q, b):
    book_id = int(b.get('bookID', b.get('bookid', 0)))
    if book_id not in user['books']:
        return error(404, 'Unknown book', 'bookID', 104)
    favs = STORE['favourites'].setdefault(user['userID'], [])
    if book_id not in favs:
        favs.append(book_id)
    return ok()


def unmark_favourite(user, m, q, b):
    favs = STORE['favourites'].setdefault(user['userID'], [])
    book_id = int(q.get('bookid', ['0'])[0])
    if book_id not in favs:
        return error(404, 'Book is not a favourite', 'bookid', 104)
    favs.remove(book_id)
    return ok()


def recently_viewed(user, m, q, b):
    hist = STORE['history'].get(user['userID'], {})
    ids = sorted(hist, key=lambda i: str(hist[i].get('time', '')), reverse=True)
    return ok(**book_list(user, [BOOKS[i] for i in ids if i in BOOKS]))


def save_history(user, m, q, b):
    hist = STORE['history'].setdefault(user['userID'], {})
    saved = []
    for entry in b.get('sessionHistory', []):
        book_id = int(entry.get('collection_book_id', 0))
        if book_id in user['books']:
            hist[book_id] = entry
            saved.append(book_id)
    if not saved:
        return error(400, 'No session history for the user\'s books', 'sessionHistory', 105)
    return recently_viewed(user, m, q, b)


def save_settings(user, m, q, b):
    STORE['settings'][user['userID']] = b
    return ok(setting=b)




def preferred_locale(user, m, q, b):
    return ok(locale=STORE['settings'].get(user['userID'], {}).get('locale', 'en'))


def last_page(user, m, q, b):
    page = STORE['lastPage'].get((user['userID'], int(m.group('book'))))
    if page is None:
        return ok()
    return ok(LastPageFolio=json.dumps(page))


def download_url(user, m, q, b):
    book_id = int(m.group('book'))
    if book_id not in user['books'] or BOOKS[book_id].get('source') == 'Youtube':
        return error(404, 'Book cannot be downloaded', 'bookID', 104)
    data = archive(book_id)
    return ok(bookURL=ROOT + 'download/%d.zip' % book_id, fileSize='%.2f' % (len(data) / 1048576.0))


def bulk_download(user, m, q, b):
    ids = [int(i) for i in b.get('bookIDs', [])]
    unknown = [i for i in ids if i not in user['books']]
    if not ids or unknown:
        return error(404, 'Unknown book', 'bookIDs', 104)
    return ok(books=[{'bookID': i, 'bookURL': ROOT + 'download/%d.zip' % i,
                      'fileSize': '%.2f' % (len(archive(i)) / 1048576.0)} for i in ids])


def save_ugc(user, m, q, b):
    stamp = str(int(time.time() * 1000))
    out = []
    for book in b.get('ugcBookList', []):
        book_id = int(book['bookID'])
        if book_id not in user['books']:
            return error(404, 'Unknown book', 'bookID', 104)
        kept = STORE['ugc'].setdefault((user['userID'], book_id), {})
        items = []
        for ugc in book.get('ugcList', []):
            ugc = dict(ugc)
            ugc['id'] = str(ugc.get('id') or next(UGC_IDS))
            ugc['timestamp'] = stamp
            kept[ugc['id']] = ugc  # a deleted item (status D) is kept so other devices drop it too
            items.append({'id': ugc['id'], 'localId': str(ugc.get('localId', '')), 'type': ugc.get('type', '')})
        out.append({'bookID': book_id, 'ugcList': items})
    return ok(timestamp=stamp, bookUgcList=out)


def fetch_ugc(user, m, q, b):
    book_id = int(m.group('book'))
    if book_id not in user['books']:
        return error(404, 'Unknown book', 'bookID', 104)
    since = int(q.get('timestamp', ['0'])[0] or 0)
    kept = STORE['ugc'].get((user['userID'], book_id), {})
    items = [dict(u, ugcData=u.get('ugcData', ''), metadata=u.get('metadata', ''), createdOn=u.get('createdOn', ''),
                  status=u.get('status', 'N'), important=str(u.get('important', False)).lower())
             for u in kept.values() if int(u['timestamp']) > since]
    return ok(timestamp=str(int(time.time() * 1000)), bookUgcList=[{'bookID': book_id, 'ugcList': items}])


def book_classes(user, m, q, b):
    book_id = int(m.group('book'))
    mine = [c for c in CLASSES if book_id in c['books'] and
            (c['teacher'] == user['userID'] or user['userID'] in c['students'])]
    if not mine:
        return error(404, 'No class for this book', 'bookID', 107)
    return ok(classList=[{'classID': c['classID'], 'className': c['className'],
                          'roleName': 'INSTRUCTOR' if c['teacher'] == user['userID'] else 'LEARNER',
                          'users': [user_json(u, '') for u in USERS.values() if u['userID'] in c['students']]}
                         for c in mine])


def with_averages(row, total_pages):
    out = dict(row, totalPages=total_pages)
    out['avgPageReadPerSession'] = round(row['pagesRead'] / float(row['totalSession'] or 1), 2)
    out['avgSessionTime'] = round(row['totalTime'] / float(row['totalSession'] or 1), 2)
    return out


def class_analytics(user, m, q, b):
    rows = ANALYTICS.get(m.group('book'), {}).get(m.group('cls'))
    cls = [c for c in CLASSES if c['classID'] == m.group('cls')]
    if rows is None or not cls or cls[0]['teacher'] != user['userID']:
        return error(403, 'No analytics for this class', 'classID', 107)
    pages = BOOKS[int(m.group('book'))]['pages']
    keys = [k for k in rows[0] if k not in ('userID', 'name')]
    totals = {k: sum(r[k] for r in rows) for k in keys}
    summary = with_averages(dict(totals, userID=0, name=cls[0]['className'], bookAssigned=len(cls[0]['students'])), pages)
    summary['userColl'] = [with_averages(dict(r, bookAssigned=1), pages) for r in rows]
    return ok(timestamp=str(int(time.time() * 1000)), analytics=[summary])


def highlight_setting(user, m, q, b):
    mine = set(c['classID'] for c in CLASSES if c['teacher'] == user['userID'] or user['userID'] in c['students'])
    if any(c.get('classID') not in mine for c in json.loads(b.get('classList', '[]'))):
        return error(403, 'Not a class of this user', 'classID', 107)
    STORE['highlightSettings'][(user['userID'], int(m.group('book')))] = b
    return ok()


def save_teacher_ugc(user, m, q, b):
    if user['clientUserType'] != 'TEACHER':
        return error(403, 'Only a teacher can save annotations', 'userID', 108)
    STORE['teacherUgc'].setdefault(int(m.group('book')), []).append(dict(b, studentID=int(m.group('user'))))
    return ok()


def student_ugc(user, m, q, b):
    """A student's handed-in UGC of a book, for a teacher."""
    if user['clientUserType'] != 'TEACHER':
        return error(403, 'Only a teacher can see handed-in work', 'userID', 108)
    book_id, student = int(m.group('book')), int(m.group('user'))
    items = [u for s in STORE['studentUgc'].get(book_id, []) if s['userID'] == student
             for u in s['data'].get('ugcList', [])]
    return ok(timestamp=str(int(time.time() * 1000)), bookUgcList=[{'bookID': book_id, 'ugcList': items}])






def submit_student_ugc(user, m, q, b):
    book_id = int(m.group('book'))
    if book_id not in user['books']:
        return error(404, 'Unknown book', 'bookID', 104)
    STORE['studentUgc'].setdefault(book_id, []).append({'userID': user['userID'], 'data': b})
    return ok()


def accept_collab(user, m, q, b):
    STORE['collab'].setdefault(user['userID'], []).append(b)
    return ok(ugcID=b.get('ugcID'), status=b.get('status'))


def change_password(user, m, q, b):
    if b.get('oldPassword') != user['password']:
        return error(401, 'Wrong password', 'oldPassword', 101)
    user['password'] = b.get('newPassword', '')
    return ok()


def reset_password(user, m, q, b):
    if not any(u['email'] == b.get('email') or u['userName'] == b.get('email') for u in USERS.values()):
        return error(404, 'Unknown user', 'email', 109)
    return ok()


def profile(user, m, q, b):
    for k in ('firstName', 'lastName', 'email', 'profilePic'):
        if k in b:
            user[k] = b[k]
    return ok(user=user_json(user, ''))


def client_url(user, m, q, b):
    return ok(url=ROOT + 'forgotPassword?type=' + q.get('type', [''])[0])


def secure_url(user, m, q, b):
    entry = b.get('entryID')
    if not entry:
        return error(400, 'Nothing to sign', 'entryID', 111)
    sep = '&' if '?' in entry else '?'
    target = entry if entry.startswith('http') else ROOT + 'media/' + entry
    return ok(url=target + sep + 'userID=%d' % user['userID'])


def vimeo_url(user, m, q, b):
    if not b.get('vimeoID'):
        return error(400, 'No video id', 'vimeoID', 111)
    return ok(url=ROOT + 'media/vimeo/' + b['vimeoID'] + '.mp4')


def cbm_id(user, m, q, b):
    found = [x for x in BOOKS.values() if str(x.get('cbmId')) == m.group('cbm')]
    if not found or found[0]['id'] not in user['books']:
        return error(404, 'Unknown catalogue id', 'cbmID', 104)
    return ok(assignedKitabooId=str(found[0]['id']))


def reading_speed(user, m, q, b):
    rows = [r for per_class in ANALYTICS.get(m.group('book'), {}).values() for r in per_class
            if r['userID'] == user['userID']]
    if not rows:
        return error(404, 'No reading figures', 'bookID', 106)
    return ok(pagesRead=str(max(r['pagesRead'] for r in rows)), totalTimeSpend=str(sum(r['totalTime'] for r in rows)))


def search(user, m, q, b):
    words = b.get('query', '').lower()
    fields = b.get('fields') or ['title', 'author', 'description']
    found = [x for x in user_books(user) if any(words in str(x.get(f, '')).lower() for f in fields)]
    start, size = int(b.get('from', 0)), int(b.get('size', 50))
    hits = [{'_id': str(x['id']), '_type': x['assetType'],
             '_source': {'bookTitle': x['title'], 'bookThumbnail': ROOT + 'thumbs/%d.png' % x['id'],
                         'description': x['description'], 'count': 1},
             'highlight': {'bookTitle': [re.sub('(?i)(' + re.escape(words) + ')', r'<em>\1</em>', x['title'])]}}
            for x in found[start:start + size]]
    return ok(hits={'total': len(found), 'hits': hits})


def tracking(user, m, q, b):
    """Reading figures of a session; a lastPage object (bookID, positionIdentifier, chapterid, page)
    with a position becomes the book's last visited page."""
    STORE.setdefault('tracking', []).append({'userID': user['userID'], 'data': b})
    page = b.get('lastPage')
    if isinstance(page, dict) and 'bookID' in page and (page.get('positionIdentifier') or page.get('page')):
        STORE['lastPage'][(user['userID'], int(page['bookID']))] = {
            k: page[k] for k in ('positionIdentifier', 'chapterid', 'page') if k in page}
    return ok()


def licence_refused(user, m, q, b):
    return error(403, 'No licence is available on this server', 'licence', 110)


def register(user, m, q, b):
    return error(403, 'Registration needs a valid access code', 'accessCode', 110)


P = r'(?P<c>[^/]+)'
ROUTES = [  # method, path pattern, handler, needs a token
    ('POST', r'services/api/reader/user/%s/ANDROID/authenticateUser' % P, login, False),
    ('GET', r'services/api/reader/user/%s/ANDROID/validateUserToken' % P, validate_token, False),
    ('GET', r'ext/api/user/%s/ANDROID/validateUserToken' % P, refresh_token, False),
    ('POST', r'services/api/reader/user/%s/ANDROID/registerUser' % P, register, False),
    ('POST', r'services/api/reader/user/%s/ANDROID/resetPassword' % P, reset_password, False),
    ('GET', r'services/api/reader/user/%s/ANDROID/getClientUrl' % P, client_url, False),
    ('POST', r'oup/tg/user/redeem-isbn', licence_refused, False),
    ('POST', r'services/api/reader/user/%s/ANDROID/changePassword' % P, change_password, True),
    ('POST', r'services/api/reader/user/%s/ANDROID/uploadProfilePic' % P, profile, True),
    ('GET', r'services/api/reader/user/%s/ANDROID/fetchPreferredLocale' % P, preferred_locale, True),
    ('GET', r'services/api/reader/books/%s/ANDROID/books/v2/categories' % P, categories, True),
    ('GET', r'services/api/reader/books/%s/ANDROID/books/v2/categoryBookList' % P, category_books, True),
    ('GET', r'services/api/reader/books/%s/ANDROID/books/v1/subcategoryBookList' % P, category_books, True),
    ('GET', r'services/api/reader/books/%s/ANDROID/books/fetchCategoriesCollectionsBooks' % P, collection_books, True),
    ('POST', r'services/api/reader/distribution/%s/ANDROID/refreshBookList' % P, all_books, True),
    ('GET', r'services/api/reader/user/%s/ANDROID/fetchFavouriteBooks' % P, favourites, True),
    ('POST', r'services/api/reader/user/%s/ANDROID/markAsFavourite' % P, mark_favourite, True),
    ('GET', r'services/api/reader/user/%s/ANDROID/unMarkAsFavourite' % P, unmark_favourite, True),
    ('GET', r'services/api/reader/user/%s/ANDROID/fetchRecentlyViewed' % P, recently_viewed, True),
    ('POST', r'services/api/reader/distribution/%s/Android/saveSessionHistoryForMutipleBooks' % P, save_history, True),
    ('POST', r'services/api/reader/distribution/%s/ANDROID/saveUserSettings' % P, save_settings, True),
    ('GET', r'services/api/reader/books/(?P<book>\d+)/ANDROID/(?P<user>\d+)/getLastPageAccessed', last_page, True),
    ('GET', r'services/api/reader/distribution/%s/(?P<book>\d+)/(?P<fmt>[^/]+)/downloadBook' % P, download_url, True),
    ('POST', r'services/api/reader/distribution/%s/ANDROID/bulkDownloadBook' % P, bulk_download, True),
    ('POST', r'services/api/reader/ugc/%s/ANDROID/saveUGC' % P, save_ugc, True),
    ('GET', r'services/api/reader/ugc/%s/ANDROID/(?P<user>\d+)/(?P<book>\d+)/fetchUGC' % P, fetch_ugc, True),
    ('GET', r'services/api/reader/distribution/%s/ANDROID/(?P<book>\d+)/fetchBookClassInfo' % P, book_classes, True),
    ('GET', r'services/api/reader/analytics/%s/ANDROID/(?P<book>\d+)/(?P<cls>[^/]+)/fetchBookClassAnalytics' % P,
     class_analytics, True),
    ('POST', r'services/api/reader/user/%s/ANDROID/(?P<book>\d+)/saveHighlightSetting' % P, highlight_setting, True),
    ('POST', r'services/api/reader/collab/%s/ANDROID/(?P<user>\d+)/(?P<book>\d+)/saveTeacherAnnotations' % P,
     save_teacher_ugc, True),
    ('POST', r'services/api/reader/collab/%s/ANDROID/(?P<book>\d+)/submitAnnotations' % P, submit_student_ugc, True),
    ('GET', r'services/api/reader/collab/%s/ANDROID/(?P<user>\d+)/(?P<book>\d+)/fetchStudentAnnotations' % P,
     student_ugc, True),
    ('POST', r'services/api/reader/collab/%s/ANDROID/acceptCollabData' % P, accept_collab, True),
    ('POST', r'services/api/reader/analytics/%s/ANDROID/saveTrackingData' % P, tracking, True),
    ('POST', r'services/api/reader/distribution/%s/ANDROID/fetchSecureUrl' % P, secure_url, True),
    ('POST', r'services/api/reader/distribution/%s/ANDROID/fetchExternalSecureUrl' % P, secure_url, True),
    ('POST', r'services/api/reader/distribution/%s/ANDROID/fetchVimeoUrl' % P, vimeo_url, True),
    ('GET', r'services/api/reader/books/%s/ANDROID/(?P<cbm>\d+)/fetchKitabooIdForCBM' % P, cbm_id, True),
    ('GET', r'services/api/reader/analytics/%s/ANDROID/(?P<book>\d+)/fetchReadingSpeed' % P, reading_speed, True),
    ('POST', r'services/api/reader/distribution/%s/ANDROID/elasticSearch' % P, search, True),
    ('POST', r'services/api/reader/license/%s/[^/]+/(?P<book>\d+)/markDeviceConsumed' % P, licence_refused, True),
    ('POST', r'services/api/reader/license/%s/[^/]+/(?P<book>\d+)/releaseDevice' % P, licence_refused, True),
    ('POST', r'services/api/reader/license/%s/ANDROID/[^/]+/releaseCollection' % P, licence_refused, True),
    ('POST', r'services/api/reader/license/%s/ANDROID/validateAccessCode' % P, licence_refused, True),
]


def archive(book_id):
    """The book's folder as a zip (the EPUB mimetype first and stored, as EPUB wants)."""
    folder = os.path.join(DATA, 'books', str(book_id))
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
        names = sorted(os.path.relpath(os.path.join(d, f), folder) for d, _, fs in os.walk(folder) for f in fs)
        for name in sorted(names, key=lambda n: n != 'mimetype'):
            if BOOKS[book_id].get('encryption') and name.endswith('.xhtml'):
                with open(os.path.join(folder, name), 'rb') as f:
                    z.writestr(zipfile.ZipInfo.from_file(os.path.join(folder, name), name),
                               encrypt(f.read(), BOOKS[book_id]['isbn']))
                continue
            z.write(os.path.join(folder, name), name,
                    zipfile.ZIP_STORED if name == 'mimetype' else zipfile.ZIP_DEFLATED)
    return buf.getvalue()


def preview(book_id):
    """The book's preview pages as a zip: pages.xml (page: thumbnail, url) and the pictures it names."""
    folder = os.path.join(DATA, 'previews', str(book_id))
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w') as z:
        for name in sorted(os.listdir(folder)):
            z.write(os.path.join(folder, name), name)
    return buf.getvalue()


def encrypt(data, isbn):
    key = hashlib.sha256((isbn[-4:] + isbn[:-4]).encode()).hexdigest()[:16].encode().hex()
    return subprocess.run(['openssl', 'enc', '-aes-128-cbc', '-K', key, '-iv', key], input=data,
                          stdout=subprocess.PIPE, check=True).stdout


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, *args):
        pass

    def do_GET(self):
        self.dispatch('GET')

    def do_POST(self):
        self.dispatch('POST')

    def dispatch(self, method):
        url = urlparse(self.path)
        path = url.path.lstrip('/')
        length = int(self.headers.get('Content-Length') or 0)
        raw = self.rfile.read(length).decode('utf-8') if length else ''
        m = re.fullmatch(r'download/(\d+)\.zip', path)
        if m and method == 'GET' and os.path.isdir(os.path.join(DATA, 'books', m.group(1))):
            return self.send_archive(archive(int(m.group(1))))
        m = re.fullmatch(r'preview/(\d+)\.zip', path)
        if m and method == 'GET' and os.path.isdir(os.path.join(DATA, 'previews', m.group(1))):
            return self.send_archive(preview(int(m.group(1))))
        for verb, pattern, handler, needs_token in ROUTES:
            m = re.fullmatch(pattern, path)
            if m and verb == method:
                with LOCK:
                    user = None
                    if needs_token:
                        name = TOKENS.get(self.headers.get('usertoken', ''))
                        if name is None:
                            return self.send_json(error(401, 'Invalid token', 'usertoken', 103))
                        user = USERS[name]
                    return self.send_json(handler(user, m, parse_qs(url.query), body_json(raw)))
        self.send_json(error(404, 'No such service', 'path', 404), 404)

    def send_json(self, reply, status=200):
        data = json.dumps(reply).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def send_archive(self, data):
        start, end, status = 0, len(data) - 1, 200
        r = re.fullmatch(r'bytes=(\d*)-(\d*)', self.headers.get('Range', ''))
        if r and (r.group(1) or r.group(2)):
            if r.group(1):
                start = int(r.group(1))
                end = min(int(r.group(2)), end) if r.group(2) else end
            else:
                start = max(0, len(data) - int(r.group(2)))
            if start > end:
                self.send_response(416)
                self.send_header('Content-Range', 'bytes */%d' % len(data))
                self.send_header('Content-Length', '0')
                self.end_headers()
                return
            status = 206
        self.send_response(status)
        self.send_header('Content-Type', 'application/zip')
        self.send_header('Accept-Ranges', 'bytes')
        self.send_header('Content-Length', str(end - start + 1))
        if status == 206:
            self.send_header('Content-Range', 'bytes %d-%d/%d' % (start, end, len(data)))
        self.end_headers()
        self.wfile.write(data[start:end + 1])


def main():
    global ROOT
    parser = argparse.ArgumentParser(description=__doc__)
    parser.add_argument('--port', type=int, default=8089)
    port = parser.parse_args().port
    ROOT = 'http://localhost:%d/' % port
    ThreadingHTTPServer(('localhost', port), Handler).serve_forever()


if __name__ == '__main__':
    main()
