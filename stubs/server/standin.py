#!/usr/bin/env python3
"""Stand-in servers for the app's back ends, which can't be had: the SDK platform server and
the game platform's server (plain stand-ins; see sdk_server.py and platform_server.py).

One HTTPS listener on 127.0.0.1:443 answers every placeholder host in ./hosts. At the first start
it has keytool make its certificate (its SAN names every host), and writes a trust store for the
app's JVM, both under target/standin/. SMS and captcha codes that it makes go to
target/standin/server.log, where a run reads them.

    python3 stubs/server/standin.py
"""
import base64
import gzip
import hashlib
import http.server
import json
import os
import re
import socketserver
import ssl
import struct
import subprocess
import sys
import threading
import urllib.parse
import zlib
from email.parser import BytesParser
from email.policy import HTTP

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(os.path.dirname(HERE))
STATE = os.path.join(ROOT, 'target', 'standin')
PASSWORD = 'standin'

with open(os.path.join(HERE, 'settings.json'), encoding='utf-8') as f:
    SETTINGS = json.load(f)
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)

LOCK = threading.RLock()
_log_file = None


def log(line):
    """One line to server.log and to stderr."""
    with LOCK:
        _log_file.write(line + '\n')
        _log_file.flush()
    print(line, file=sys.stderr, flush=True)


def md5(text):
    return hashlib.md5(text.encode('utf-8')).hexdigest()


# ---------------------------------------------------------------- certificate

def hosts():
    names = []
    with open(os.path.join(HERE, 'hosts')) as f:
        for line in f:
            names += line.split()[1:]
    return names


def ensure_certificate():
    """server.pem (key and certificate) for this server, truststore.p12 for the app."""
    keystore = os.path.join(STATE, 'server.p12')
    pem = os.path.join(STATE, 'server.pem')
    cert = os.path.join(STATE, 'server.crt')
    trust = os.path.join(STATE, 'truststore.p12')
    if os.path.exists(pem) and os.path.exists(trust):
        return pem
    for path in (keystore, pem, cert, trust):
        if os.path.exists(path):
            os.remove(path)
    san = ','.join('dns:' + h for h in hosts())
    run = lambda *args: subprocess.run(args, check=True, capture_output=True)
    run('keytool', '-genkeypair', '-alias', 'standin', '-keyalg', 'RSA', '-keysize', '2048',
        '-validity', '3650', '-dname', 'CN=stand-in', '-ext', 'SAN=' + san,
        '-keystore', keystore, '-storetype', 'PKCS12', '-storepass', PASSWORD, '-keypass', PASSWORD)
    run('keytool', '-exportcert', '-rfc', '-alias', 'standin', '-keystore', keystore,
        '-storepass', PASSWORD, '-file', cert)
    run('keytool', '-importcert', '-noprompt', '-alias', 'standin', '-file', cert,
        '-keystore', trust, '-storetype', 'PKCS12', '-storepass', PASSWORD)
    run('openssl', 'pkcs12', '-in', keystore, '-nodes', '-passin', 'pass:' + PASSWORD, '-out', pem)
    return pem


# ---------------------------------------------------------------- the SDK's encrypted channel

def _key():
    return SETTINGS['sdk']['cipher_key']


def decode_body(raw):
    """gzip of "z<n>_<n>_…m", each n a Base64 char plus the key char at (offset + i)."""
    text = gzip.decompress(raw).decode('ascii')
    if not (text.startswith('z') and text.endswith('m')):
        raise ValueError('not the cipher')
    key, offset = _key(), SETTINGS['sdk']['code_offset']
    chars = [chr(int(n) - ord(key[(offset + i) % len(key)])) for i, n in enumerate(text[1:-1].split('_'))]
    return json.loads(base64.b64decode(''.join(chars).replace('\r', '').replace('\n', '')).decode('utf-8'))


def encode_reply(obj):
    b64 = base64.b64encode(json.dumps(obj, ensure_ascii=False).encode('utf-8')).decode('ascii')
    key, offset = _key(), SETTINGS['sdk']['code_offset']
    nums = [str(ord(c) + ord(key[(offset + i) % len(key)])) for i, c in enumerate(b64)]
    return gzip.compress(('z' + '_'.join(nums) + 'm').encode('ascii'))


# ---------------------------------------------------------------- pictures

DIGITS = {'0': '111101101101111', '1': '010110010010111', '2': '111001111100111', '3': '111001111001111',
          '4': '101101111001001', '5': '111100111001111', '6': '111100111101111', '7': '111001001001001',
          '8': '111101111101111', '9': '111101111001111'}


def png(width, height, pixel):
    """A PNG of pixel(x, y) -> (r, g, b)."""
    rows = b''.join(b'\x00' + bytes(c for x in range(width) for c in pixel(x, y)) for y in range(height))

    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


def digits_png(text, scale=6):
    """The digits in a 3x5 dot font, dark on light."""
    width, height = (len(text) * 4 + 1) * scale, 7 * scale

    def pixel(x, y):
        cx, cy = x // scale - 1, y // scale - 1
        if 0 <= cy < 5 and cx >= 0 and cx % 4 < 3 and cx // 4 < len(text):
            if DIGITS[text[cx // 4]][cy * 3 + cx % 4] == '1':
                return 40, 40, 90
        return 235, 240, 250
    return png(width, height, pixel)


def solid_png(width, height, rgb):
    return png(width, height, lambda x, y: rgb)


# ---------------------------------------------------------------- requests and replies

class Request:
    def __init__(self, handler, body):
        self.method = handler.command
        self.host = (handler.headers.get('Host') or '').split(':')[0]
        url = urllib.parse.urlsplit(handler.path)
        self.path = re.sub('/+', '/', url.path)
        self.query = dict(urllib.parse.parse_qsl(url.query))
        self.headers = handler.headers
        self.cookies = {}
        for header in ('Cookie', 'Cookie1'):
            for part in (handler.headers.get(header) or '').split(';'):
                if '=' in part:
                    name, value = part.strip().split('=', 1)
                    self.cookies.setdefault(name, value)
        self.body = body
        self.pairs = []      # form fields in order (some of the app's field names are blank)
        self.files = {}
        self.params = None   # the decoded JSON of the encrypted channel
        kind = handler.headers.get('Content-Type') or ''
        if kind.startswith('application/x-www-form-urlencoded'):
            self.pairs = urllib.parse.parse_qsl(body.decode('utf-8'), keep_blank_values=True)
        elif kind.startswith('multipart/form-data'):
            message = BytesParser(policy=HTTP).parsebytes(b'Content-Type: ' + kind.encode() + b'\r\n\r\n' + body)
            for part in message.iter_parts():
                name = part.get_param('name', header='content-disposition')
                if part.get_filename():
                    self.files[name] = part.get_payload(decode=True)
                else:
                    self.pairs.append((name, part.get_content()))
        elif body[:2] == b'\x1f\x8b':
            self.params = decode_body(body)
        self.form = dict(self.pairs)


class Reply:
    def __init__(self, body, kind='application/json; charset=utf-8', status=200, cookies=()):
        self.body = body if isinstance(body, bytes) else body.encode('utf-8')
        self.kind = kind
        self.status = status
        self.cookies = list(cookies)


def result(code, msg='', data='', cookies=()):
    """The SDK envelope {code, msg, data} as plain JSON."""
    return Reply(json.dumps({'code': code, 'msg': msg, 'data': data}, ensure_ascii=False), cookies=cookies)


def page(title, body):
    return Reply('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head>'
                 '<body><h3>%s</h3>%s</body></html>' % (title, title, body), 'text/html; charset=utf-8')


ROUTES = []  # (host regex or None, path regex, function(request, match) -> Reply)


def route(path, host=None):
    def register(function):
        ROUTES.append((re.compile(host) if host else None, re.compile(path + '$'), function))
        return function
    return register


class Handler(http.server.BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        pass

    def handle_any(self):
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length) if length else b''
        try:
            request = Request(self, body)
            reply = None
            for host, path, function in ROUTES:
                match = path.match(request.path)
                if match and (host is None or host.match(request.host)):
                    reply = function(request, match)
                    break
            if reply is None:
                reply = Reply('not found', 'text/plain', 404)
            log('%s %s%s -> %d' % (self.command, request.host, request.path, reply.status))
        except Exception as e:  # a broken request: the client sees a server error
            log('%s %s -> error %r' % (self.command, self.path, e))
            reply = Reply('server error', 'text/plain', 500)
        self.send_response(reply.status)
        self.send_header('Content-Type', reply.kind)
        self.send_header('Content-Length', str(len(reply.body)))
        for cookie in reply.cookies:
            self.send_header('Set-Cookie', cookie + '; Path=/')
        self.end_headers()
        self.wfile.write(reply.body)

    do_GET = do_POST = do_HEAD = handle_any


class Server(socketserver.ThreadingMixIn, http.server.HTTPServer):
    daemon_threads = True
    allow_reuse_address = True


def main():
    global _log_file
    os.makedirs(STATE, exist_ok=True)
    _log_file = open(os.path.join(STATE, 'server.log'), 'a', encoding='utf-8')
    pem = ensure_certificate()
    sys.path.insert(0, HERE)
    import sdk_server  # noqa: F401  (registers its routes)
    import platform_server  # noqa: F401
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(pem)
    server = Server(('127.0.0.1', SETTINGS['port']), Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    log('READY 127.0.0.1:%d' % SETTINGS['port'])
    server.serve_forever()


if __name__ == '__main__':
    sys.modules.setdefault('standin', sys.modules[__name__])
    main()
