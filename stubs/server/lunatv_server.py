#!/usr/bin/env python3
"""Stand-in for the servers LunaTv talks to, which cannot be had here: the activation server
(port 2082, POST /iptv/V6APK/API-V6APK.php, XOR-encoded form field `json`), the player API
(port 8080, GET /player_api.php) and the stream files (port 8080, the paths buildStreamUrl makes).
Everything it answers comes from data.json beside it. The app's host names reach it through
stubs/hosts (-Djdk.net.hosts.file). Run: python3 stubs/server/lunatv_server.py [data.json]
"""
import io, json, math, os, struct, sys, threading, wave
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = json.load(open(sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), "data.json")))


def xor(data: bytes) -> bytes:
    """The activation protocol's encoding, as util/XorEncryption applies it (same key)."""
    key = DATA["xor_key"].encode()
    return bytes(b ^ key[i % len(key)] for i, b in enumerate(data))


def media() -> bytes:
    """A short WAV file (two seconds of a 440 Hz tone) for every known stream."""
    out = io.BytesIO()
    with wave.open(out, "wb") as w:
        w.setnchannels(1); w.setsampwidth(2); w.setframerate(8000)
        w.writeframes(b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * 440 * i / 8000))) for i in range(16000)))
    return out.getvalue()


MEDIA = media()


def account(user, password):
    acc = DATA["accounts"].get(user)
    return acc if acc and acc["password"] == password else None


def by_category(items, query):
    cat = query.get("category_id")
    return [i for i in items if cat is None or i.get("category_id") == cat]


def series_list(query):
    return [{k: v for k, v in s.items() if k != "seasons"} for s in by_category(DATA["series"], query)]


def series_info(query):
    s = next((s for s in DATA["series"] if s["series_id"] == query.get("series_id")), None)
    if s is None:
        return None
    info = {k: v for k, v in s.items() if k != "seasons"}
    episodes = {n: [dict(e, season=int(n)) for e in eps] for n, eps in s["seasons"].items()}
    return {"info": info, "episodes": episodes}


ACTIONS = {
    "get_live_categories": lambda q: DATA["live_categories"],
    "get_vod_categories": lambda q: DATA["vod_categories"],
    "get_series_categories": lambda q: DATA["series_categories"],
    "get_live_streams": lambda q: by_category(DATA["live_streams"], q),
    "get_vod_streams": lambda q: by_category(DATA["vod_streams"], q),
    "get_series": series_list,
    "get_series_info": series_info,
    "get_short_epg": lambda q: {"epg_listings": [{"title": t} for t in DATA["epg"].get(q.get("stream_id"), [])]},
}


def stream_known(kind, ident):
    if kind == "movie":
        return any(m["stream_id"] == ident for m in DATA["vod_streams"])
    if kind == "series":
        return any(e["id"] == ident for s in DATA["series"] for eps in s["seasons"].values() for e in eps)
    return any(c["stream_id"] == ident for c in DATA["live_streams"])


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def send(self, code, body: bytes, ctype="application/json"):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def send_json(self, code, obj):
        self.send(code, json.dumps(obj).encode())

    def do_POST(self):
        if urlparse(self.path).path != "/iptv/V6APK/API-V6APK.php":
            return self.send(404, b"")
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode(), keep_blank_values=True)
        try:
            request = json.loads(xor("".join(form.get("json", [""])).encode("latin-1")).decode())
        except ValueError:
            request = {}
        user = DATA["codes"].get(str(request.get("code", ""))) if request.get("mode") == "active" else None
        if user:
            answer = {"status": 100, "message": "Active", "username": user,
                      "password": DATA["accounts"][user]["password"], "server_info": DATA["server_info"]}
        else:
            answer = {"status": 104, "message": "Invalid activation code"}
        self.send(200, xor(json.dumps(answer).encode()), "text/plain")

    def do_GET(self):
        url = urlparse(self.path)
        parts = [p for p in url.path.split("/") if p]
        if url.path == "/player_api.php":
            q = {k: v[0] for k, v in parse_qs(url.query).items()}
            acc = account(q.get("username"), q.get("password"))
            if acc is None:
                return self.send_json(401 if "action" in q else 200, {"user_info": {"auth": 0}})
            if "action" not in q:
                user_info = {"auth": 1, "username": q["username"], "status": acc["status"],
                             "exp_date": acc["exp_date"], "type": acc["type"]}
                return self.send_json(200, {"user_info": user_info, "server_info": DATA["server_info"]})
            action = ACTIONS.get(q["action"])
            result = action(q) if action else None
            return self.send_json(404, {"error": "unknown"}) if result is None else self.send_json(200, result)
        # Streams: /movie/U/P/ID.mp4, /series/U/P/ID.EXT, /U/P/ID
        kind = parts[0] if parts and parts[0] in ("movie", "series") else "live"
        rest = parts[1:] if kind != "live" else parts
        if len(rest) == 3 and account(rest[0], rest[1]) and stream_known(kind, rest[2].split(".")[0]):
            return self.send(200, MEDIA, "audio/wav")
        self.send(404, b"")

    do_HEAD = do_GET

    def log_message(self, fmt, *args):
        print(f"{self.server.server_port} {self.command} {self.path} -> {args[1] if len(args) > 1 else ''}", flush=True)


if __name__ == "__main__":
    servers = [ThreadingHTTPServer(("127.0.0.1", port), Handler) for port in (2082, 8080)]
    for s in servers[1:]:
        threading.Thread(target=s.serve_forever, daemon=True).start()
    print("LunaTv stand-in server on 127.0.0.1:2082 (activation) and :8080 (player API, streams)", flush=True)
    servers[0].serve_forever()
