"""Small working stand-in for the app's sales portal server (the real one can't be had here).

Serves the calls in ../../README.md over HTTPS on 127.0.0.1:443 with the self-signed server.crt,
which the app's res/raw/keystore trusts; the app's hostnames reach it through ../hosts
(-Djdk.net.hosts.file). Every answer is computed from data.json and the request.
Run: python3 stubs/server/server.py [address, default 127.0.0.1]
"""
import email.parser
import email.policy
import glob
import importlib
import json
import os
import ssl
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import core  # noqa: E402

for module in sorted(glob.glob(os.path.join(core.HERE, "*.py"))):
    name = os.path.basename(module)[:-3]
    if name not in ("core", "server"):
        importlib.import_module(name)


def form_fields(content_type, body):
    """Fields of a form-urlencoded or multipart body; a multipart file part comes as
    {"filename", "content"} under "file:" + its name, so that a text field of the same name
    (the upload's "image") does not hide it."""
    if content_type.startswith("multipart/"):
        message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + content_type.encode() + b"\r\n\r\n" + body)
        fields = {}
        for part in message.iter_parts():
            name = part.get_param("name", header="content-disposition")
            content = part.get_payload(decode=True)
            if part.get_filename():
                fields["file:" + name] = {"filename": part.get_filename(), "content": content}
            else:
                fields[name] = content.decode("utf-8")
        return fields
    return {k: v[0] for k, v in urllib.parse.parse_qs(body.decode("utf-8"), keep_blank_values=True).items()}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def answer(self, params):
        handler = core.routes.get(urllib.parse.urlparse(self.path).path)
        if handler is None:
            self.send(404, {"status": "0", "msg": json.dumps({"errorMsg": "Not found"})})
            return
        with core.lock:
            self.send(200, handler(params))

    def send(self, code, answer):
        body = json.dumps(answer).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        query = urllib.parse.parse_qs(urllib.parse.urlparse(self.path).query, keep_blank_values=True)
        self.answer({k: v[0] for k, v in query.items()})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        self.answer(form_fields(self.headers.get("Content-Type", ""), body))


def main():
    address = sys.argv[1] if len(sys.argv) > 1 else "127.0.0.1"
    server = ThreadingHTTPServer((address, int(os.environ.get("STUB_PORT", "443"))), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(core.HERE, "server.crt"), os.path.join(core.HERE, "server.key"))
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print("stub server listening on https://%s:%d" % (address, server.server_port), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
