#!/usr/bin/env python3
"""The app's replacement server for local runs and tests (standard library only).

Serves the app's REST routes from data.json beside it: JSON, ETag / If-None-Match -> 304 on GET,
page/limit paging, 404 for unknown ids, Bearer tokens (401 without), writes kept in memory.
/oauth/authorize + /oauth/token are the sign-in stand-in: a code at once, a token of user 1.
Usage: python3 server.py [--port N]  (0 = free port; prints "listening on http://127.0.0.1:PORT")
"""
import argparse, hashlib, html, json, os, random, re, secrets, struct, threading, time, zlib
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

D = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json'), encoding='utf-8'))
LOCK, CODES, TOKENS, ME = threading.Lock(), {}, {}, 1
TZ = timezone(timedelta(hours=3))
USERS = {u['id']: u for u in D['users']}
TITLES = {'anime': {t['id']: t for t in D['animes']}, 'manga': {t['id']: t for t in D['mangas']}}
MSGS = D['messages']


def stamp(hours_ago=None):
    t = datetime.now(TZ) if hours_ago is None else datetime(2026, 12, 1, 10, tzinfo=TZ) - timedelta(hours=hours_ago)
    return t.isoformat(timespec='milliseconds')


COMMENTS = [{'id': n + 1, 'user_id': c[0], 'commentable_id': 1, 'commentable_type': 'User', 'body': c[1],
             'is_offtopic': bool(c[2:]), 'created_at': stamp(5 * (len(D['comments']) - n))}
            for n, c in enumerate(D['comments'])]


def user(i):
    return {'id': i, 'nickname': USERS[i]['nickname'], 'avatar': '/images/users/%d.png' % i}


def title(kind, i, full=False):
    t = TITLES[kind][int(i)]
    o = {k: v for k, v in t.items() if full or k != 'description'}
    img = '/images/%s/%d.png' % (kind, t['id'])
    return dict(o, image={'original': img, 'preview': img}, url='/%ss/%d' % (kind, t['id']))


def franchise(kind, i):
    title(kind, i)
    links = next((f for f in D['franchises'][kind] if any(i in l[:2] for l in f)), [])
    node = lambda x: dict(id=x, name=TITLES[kind][x]['name'], image_url='/images/%s/%d.png' % (kind, x),
                          url='/%ss/%d' % (kind, x), year=int(TITLES[kind][x]['aired_on'][:4]),
                          kind=TITLES[kind][x]['kind'], weight=sum(x in l[:2] for l in links))
    return {'links': [{'id': n + 1, 'source_id': s, 'target_id': d, 'relation': r} for n, (s, d, r) in enumerate(links)],
            'nodes': [node(x) for x in sorted({x for l in links for x in l[:2]})], 'current_id': i}


def similar(kind, i):
    title(kind, i)
    return [title(kind, x) for x in D['similar'][kind].get(str(i), [])]


def reviews(i, page):
    title('anime', i)
    pages = D['reviews'].get(str(i), [])
    rows = pages[page - 1] if 0 < page <= len(pages) else []
    first = sum(len(p) for p in pages[:page - 1])
    return {'page': page, 'has_next_page': page < len(pages),
            'reviews': [{'id': i * 100 + first + n + 1, 'body': b, 'user': user(u), 'created_at': stamp(24 * (first + n))}
                        for n, (u, b) in enumerate(rows)]}


def paged(items, q):
    p, l = int(q.get('page', 1)), int(q.get('limit', 20))
    return items[(p - 1) * l:p * l]


def animes(q):
    items = [title('anime', i) for i in TITLES['anime']]
    if q.get('status'):
        items = [a for a in items if a['status'] in q['status'].split(',')]
    order = q.get('order')
    if order == 'random':
        random.shuffle(items)
    elif order == 'popularity':
        items.sort(key=lambda a: -float(a['score']))
    elif order == 'aired_on':
        items.sort(key=lambda a: a.get('aired_on') or '', reverse=True)
    return paged(items, q)


def comment(c):
    return dict(c, html_body=html.escape(c['body']).replace('\n', '<br>'), user=user(c['user_id']))


def find(items, i):
    for x in items:
        if x['id'] == int(i):
            return x
    raise KeyError(i)


def yes(v):
    return v in (True, 1, '1', 'true')


def new_comment(b, me):
    c = b.get('comment') or {}
    if not str(c.get('body', '')).strip():
        return 422, {'errors': ['body is blank']}
    new = {'id': max([x['id'] for x in COMMENTS] + [0]) + 1, 'user_id': me, 'body': c['body'],
           'commentable_id': int(c['commentable_id']), 'commentable_type': c.get('commentable_type', 'User'),
           'is_offtopic': yes(c.get('is_offtopic')), 'created_at': stamp()}
    COMMENTS.append(new)
    return comment(new)


def edit_comment(i, b, me, delete=False):
    c = find(COMMENTS, i)
    owner = c['commentable_type'] == 'User' and c['commentable_id'] == me
    if c['user_id'] != me and not (delete and owner):
        return 403, {'error': 'forbidden'}
    if delete:
        COMMENTS.remove(c)
        return {'notice': 'deleted'}
    new = b.get('comment') or {}
    c.update(body=new.get('body', c['body']), is_offtopic=yes(new.get('is_offtopic', c['is_offtopic'])))
    return comment(c)


def message(m):
    o = {k: m.get(k) for k in ('id', 'kind', 'read', 'body', 'linked_id', 'linked_type')}
    linked = title('anime', m['linked_id']) if m.get('linked_type') == 'Anime' else None
    return dict(o, html_body=html.escape(m['body']).replace('\n', '<br>'), created_at=stamp(6 * (20 - m['id'])),
                to=user(m['to']), linked=linked, **{'from': user(m['from'])})


def newest(items):
    return sorted(items, key=lambda x: -x['id'])


def dialogs(me):
    last = {}
    for m in sorted(MSGS['private'], key=lambda m: m['id']):
        last[m['to'] if m['from'] == me else m['from']] = m
    return [{'target_user': user(u), 'message': message(m)} for u, m in sorted(last.items(), key=lambda x: -x[1]['id'])]


def dialog(u, q, me):
    user(u)
    return paged([message(m) for m in newest(MSGS['private']) if {m['from'], m['to']} == {me, u}], q)


def mailbox(u, q, me):
    if u != me:
        return 403, {'error': 'forbidden'}
    return paged([message(m) for m in newest(MSGS[q.get('type', 'private')])], q)


def mark_read(b):
    ids = {int(x) for x in str(b.get('ids', '')).split(',') if x.strip()}
    for m in (m for ms in MSGS.values() for m in ms if m['id'] in ids):
        m['read'] = yes(b.get('is_read'))
    return {'notice': 'ok'}


def delete_message(i):
    for ms in MSGS.values():
        for m in ms:
            if m['id'] == i:
                ms.remove(m)
                return {'notice': 'deleted'}
    raise KeyError(i)


def all_messages(b, delete):
    ms = MSGS[b.get('type', 'notifications')]
    if delete:
        ms.clear()
    for m in ms:
        m['read'] = True
    return {'notice': 'ok'}


def authorize(q):
    r = q.get('redirect_uri')
    if not r:
        return 400, {'error': 'invalid_request'}
    code = secrets.token_hex(8)
    CODES[code] = ME
    return 302, {}, [('Location', r + ('&' if '?' in r else '?') + 'code=' + code)]


def token(b):
    uid = CODES.pop(str(b.get('code')), None) if b.get('grant_type') == 'authorization_code' else None
    if uid is None:
        return 400, {'error': 'invalid_grant'}
    tok = secrets.token_hex(16)
    TOKENS[tok] = uid
    return {'access_token': tok, 'token_type': 'Bearer', 'refresh_token': secrets.token_hex(16),
            'expires_in': 86400, 'created_at': int(time.time())}


def png(key, size=16):
    rgb = hashlib.md5(key.encode()).digest()[:3]
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress((b'\0' + rgb * size) * size)) + chunk(b'IEND', b''))


# (method, path, needs token, handler(path groups, query, body, user id))
ROUTES = [
    ('GET', r'/oauth/authorize', 0, lambda g, q, b, me: authorize(q)),
    ('POST', r'/oauth/token', 0, lambda g, q, b, me: token(b)),
    ('GET', r'/api/animes', 0, lambda g, q, b, me: animes(q)),
    ('GET', r'/api/(anime|manga)s/(\d+)', 0, lambda g, q, b, me: title(g[0], g[1], True)),
    ('GET', r'/api/(anime|manga)s/(\d+)/similar', 0, lambda g, q, b, me: similar(g[0], g[1])),
    ('GET', r'/api/(anime|manga)s/(\d+)/franchise', 0, lambda g, q, b, me: franchise(g[0], g[1])),
    ('GET', r'/api/(\d+)/reviews\.json', 0, lambda g, q, b, me: reviews(g[0], 1)),
    ('GET', r'/api/(\d+)/reviews/page/(\d+)\.json', 0, lambda g, q, b, me: reviews(g[0], g[1])),
    ('GET', r'/api/calendar', 0, lambda g, q, b, me: [
        {'next_episode': e, 'next_episode_at': at, 'anime': title('anime', i)} for i, e, at in D['calendar']]),
    ('GET', r'/api/users/whoami', 1, lambda g, q, b, me: dict(user(me), image={'x160': user(me)['avatar']})),
    ('GET', r'/api/comments', 0, lambda g, q, b, me: paged([comment(c) for c in newest(COMMENTS) if (
        str(c['commentable_id']) == q.get('commentable_id', str(c['commentable_id']))
        and c['commentable_type'] == q.get('commentable_type', 'User'))], q)),
    ('POST', r'/api/comments', 1, lambda g, q, b, me: new_comment(b, me)),
    ('PATCH', r'/api/comments/(\d+)', 1, lambda g, q, b, me: edit_comment(g[0], b, me)),
    ('DELETE', r'/api/comments/(\d+)', 1, lambda g, q, b, me: edit_comment(g[0], b, me, True)),
    ('GET', r'/api/dialogs', 1, lambda g, q, b, me: dialogs(me)),
    ('GET', r'/api/dialogs/(\d+)', 1, lambda g, q, b, me: dialog(g[0], q, me)),
    ('GET', r'/api/users/(\d+)/messages', 1, lambda g, q, b, me: mailbox(g[0], q, me)),
    ('POST', r'/api/messages/mark_read', 1, lambda g, q, b, me: mark_read(b)),
    ('DELETE', r'/api/messages/(\d+)', 1, lambda g, q, b, me: delete_message(g[0])),
    ('POST', r'/api/messages/(read|delete)_all', 1, lambda g, q, b, me: all_messages(b, g[0] == 'delete')),
    ('GET', r'(/images/.+\.png)', 0, lambda g, q, b, me: (200, png(g[0]), [], 'image/png')),
]


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, *args):
        pass

    def handle_any(self):
        url = urlsplit(self.path)
        q = {k: v[-1] for k, v in parse_qs(url.query).items()}
        raw = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode()
        auth = self.headers.get('Authorization', '')
        me = TOKENS.get(auth[7:]) if auth.startswith('Bearer ') else None
        try:
            b = json.loads(raw) if raw.lstrip().startswith('{') else {k: v[-1] for k, v in parse_qs(raw).items()}
            found = [(rt, m) for rt in ROUTES for m in [re.fullmatch(rt[1], url.path)] if m]
            route = next(((rt, m) for rt, m in found if rt[0] == self.command), None)
            if route is None:
                r = (405, {'error': 'method not allowed'}) if found else (404, {'error': 'not found'})
            else:
                (_, _, needs_token, fn), m = route
                g = [int(x) if x.isdigit() else x for x in m.groups()]
                with LOCK:
                    r = (401, {'error': 'unauthorized'}) if needs_token and me is None else fn(g, q, b, me)
        except LookupError:
            r = 404, {'error': 'not found'}
        except (ValueError, TypeError):
            r = 400, {'error': 'bad request'}
        self.reply(*(r if isinstance(r, tuple) else (200, r)))

    do_GET = do_POST = do_PATCH = do_DELETE = do_PUT = handle_any

    def reply(self, code, obj, headers=(), ctype='application/json; charset=utf-8'):
        body = obj if isinstance(obj, bytes) else json.dumps(obj, ensure_ascii=False).encode()
        headers = list(headers)
        if code == 200 and self.command == 'GET':
            tag = '"%s"' % hashlib.md5(body).hexdigest()[:16]
            headers.append(('ETag', tag))
            if tag in self.headers.get('If-None-Match', ''):
                code, body = 304, b''
        self.send_response(code)
        for k, v in headers:
            self.send_header(k, v)
        if code != 304:
            self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    ap = argparse.ArgumentParser()
    ap.add_argument('--port', type=int, default=8765)
    server = ThreadingHTTPServer(('127.0.0.1', ap.parse_args().port), Handler)
    print('listening on http://127.0.0.1:%d' % server.server_address[1], flush=True)
    server.serve_forever()
