#!/usr/bin/env python3
"""Stand-in for the app's PHP backend (index.php?p=...), for tries and tests on this machine.

Serves on 127.0.0.1 and prints "PORT <n>" once listening. Every answer is computed from the JSON
data file, read anew for each request (users, streams, gifts, follows, moderation flags), and what a call changes is written
back to it. Point the app at it with -Dapi.base=http://127.0.0.1:<n>.
Usage: server.py DATA_FILE [PORT]   (port 0, the default, takes a free one)
"""
import json
import struct
import sys
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA_FILE = sys.argv[1]


def load():
    with open(DATA_FILE) as f:
        return json.load(f)


def save(data):
    with open(DATA_FILE, "w") as f:
        json.dump(data, f, indent=1)


def ok(msg):
    return {"code": "200", "msg": msg}


def refuse(reason):
    return {"code": "201", "msg": [{"qry": reason}]}


def picture_url(base, user_id):
    return "%s/pictures/%s.png" % (base, user_id) if user_id in DATA["users"] else ""


def flags(stream_id, user_id):
    return DATA["moderation"].setdefault(stream_id, {}).setdefault(
        user_id, {"muted": False, "admin": False, "blocked": False})


def coins(stream=None, receiver=None):
    return sum(g["coins"] for g in DATA["gifts"]
               if stream in (None, g["stream"]) and receiver in (None, g["receiver"]))


def return_ImageURL(p, base):
    url = picture_url(base, p.get("fb_id"))
    return ok(url) if url else refuse("no such user")


def return_streamdetails(p, base):
    room, owner, viewer = p.get("room_id"), p.get("followed_fb_id"), p.get("fb_id")
    stream = DATA["streams"].get(room)
    if stream is None and viewer == owner and viewer in DATA["users"]:
        # the broadcaster opening a new room registers it
        stream = DATA["streams"][room] = {"owner": owner, "created": time.strftime("%Y/%m/%d %H:%M:%S"),
                                          "closed": False}
        save(DATA)
    return ok([{
        "follow": "1" if [viewer, owner] in DATA["follows"] else "0",
        "streamshare": str(coins(stream=room)),
        "allstreamshare": str(coins(receiver=owner)),
        "streamcreated": stream["created"] if stream else "",
    }])


def return_new_top3(p, base):
    room, user = p.get("stream_id"), p.get("fb_id")
    given = {}
    for g in DATA["gifts"]:
        if g["stream"] == room:
            given[g["sender"]] = given.get(g["sender"], 0) + g["coins"]
    top = sorted(given, key=lambda sender: -given[sender])[:3]
    answer = {"top_%d" % (i + 1): "%s,%s" % (top[i], picture_url(base, top[i])) if i < len(top) else ""
              for i in range(3)}
    f = flags(room, user)
    answer.update({"is_muted": "1" if f["muted"] else "0", "is_admin": "1" if f["admin"] else "0",
                   "is_blocked": "1" if f["blocked"] else "0"})
    return ok([answer])


def follow_users(p, base):
    pair = [p.get("fb_id"), p.get("followed_fb_id")]
    if p.get("status") == "1" and pair not in DATA["follows"]:
        DATA["follows"].append(pair)
    elif p.get("status") == "0" and pair in DATA["follows"]:
        DATA["follows"].remove(pair)
    save(DATA)
    return ok([{"follow": p.get("status")}])


def closestream(p, base):
    stream = DATA["streams"].get(p.get("stream_id"))
    if stream is None or stream["owner"] != p.get("fb_id"):
        return refuse("not the owner of this stream")
    stream["closed"] = True
    save(DATA)
    return ok([{"closed": "1"}])


ACTIONS = {"muted": ("muted", True), "unmuted": ("muted", False), "admin_created": ("admin", True),
           "admin_remove": ("admin", False), "kick_out": ("blocked", True)}


def user_action(p, base):
    if p.get("action") not in ACTIONS:
        return refuse("unknown action")
    key, value = ACTIONS[p["action"]]
    flags(p.get("stream_id"), p.get("fb_id"))[key] = value
    save(DATA)
    return ok([{"action": p["action"]}])


CALLS = {f.__name__: f for f in (return_ImageURL, return_streamdetails, return_new_top3, follow_users,
                                 closestream, user_action)}


def png(rgb):
    rows = (b"\x00" + bytes(rgb) * 32) * 32
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 32, 32, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body, kind):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        with LOCK:
            users = load()["users"]
        user = urlparse(self.path).path.removeprefix("/pictures/").removesuffix(".png")
        if user in users:
            self.reply(200, png(users[user]["color"]), "image/png")
        else:
            self.reply(404, b"", "text/plain")

    def do_POST(self):
        call = CALLS.get(parse_qs(urlparse(self.path).query).get("p", [""])[0])
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if call is None:
            self.reply(404, b"", "text/plain")
            return
        global DATA
        with LOCK:
            DATA = load()
            answer = call(json.loads(body or b"{}"), "http://%s:%d" % self.server.server_address)
        self.reply(200, json.dumps(answer).encode(), "application/json")

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    import threading
    LOCK = threading.Lock()
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 0), Handler)
    print("PORT %d" % server.server_address[1], flush=True)
    server.serve_forever()
