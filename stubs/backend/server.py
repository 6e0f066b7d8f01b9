#!/usr/bin/env python3
"""Stand-in for the dealer's REST backend, which can't be had here (GUIDE.md, "The dealer's
backend, and its replacement in stubs/"). Every answer is computed from the JSON files in data/
and from the request. It listens on 127.0.0.1:80 (HTTP) and, given --cert and --key, on
127.0.0.1:443 (HTTPS), and dispatches by path only: all the app's host names resolve to
127.0.0.1 through stubs/hosts.

  GET  /restapi/{news,dealers,advices,catalogs,contacts,indicators}list  the lists with an info block
  POST /restapi/cardetail        {shortvin,...}: none -> empty body, one -> RootCarInfo,
                                 several -> {"list":[{type,vin,spz}]}; {vin,...}: that car
  GET  /restapi/cardetail?vin=&udid=  makes an SMS code for (vin, udid), "sends" it to the log
  POST /restapi/cardetailupdate  {authcode,vin,udid,services:[{id,date}]}: stores the dates

The SMS gateway is a device: the code goes to the log as "SMS code <digits> vin=<vin> udid=<udid>".
Log lines: "<yyyy-MM-dd HH:mm:ss> <METHOD> <Host header> <path with query>" and
"<yyyy-MM-dd HH:mm:ss> SMS code ...". Car changes and codes live in memory only.
Usage: server.py [--cert cert.pem --key key.pem] [--log file]
"""
import argparse, copy, json, os, random, ssl, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
LISTS = {"newslist": "news.json", "dealerslist": "dealers.json", "adviceslist": "advices.json",
         "catalogslist": "catalogs.json", "contactslist": "contacts.json", "indicatorslist": "indicators.json"}
lock = threading.Lock()
codes = {}  # (VIN, udid) -> SMS code
log_file = sys.stderr


def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        data = json.load(f)
    data.pop("_about", None)
    return data


cars = load("cars.json")["cars"]


def log(line):
    with lock:
        log_file.write(time.strftime("%Y-%m-%d %H:%M:%S ") + line + "\n")
        log_file.flush()


def info(method, get, body=""):
    return {"request": {"get": get, "post": [], "method": method, "body": body},
            "datetime": time.strftime("%Y-%m-%d %H:%M:%S"), "timestamp": int(time.time())}


def find(vin):
    for car in cars:
        if car["detail"]["vin"].upper() == (vin or "").upper():
            return car
    return None


class Handler(BaseHTTPRequestHandler):
    timeout = 15  # a stuck client can't hold a thread for long

    def setup(self):
        self.request.settimeout(self.timeout)
        if self.server.tls:  # handshake here, in the connection's own thread
            self.request = self.server.tls.wrap_socket(self.request, server_side=True)
        super().setup()

    def finish(self):
        super().finish()
        self.request.close()

    def log_message(self, *args):
        pass

    def answer(self, obj, status=200):
        body = b"" if obj is None else json.dumps(obj, separators=(",", ":")).encode("ascii")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def start(self):
        log("%s %s %s" % (self.command, self.headers.get("Host", "-"), self.path))
        url = urlsplit(self.path)
        return url.path.rstrip("/").rsplit("/", 1)[-1], dict(parse_qsl(url.query, keep_blank_values=True))

    def car_info(self, car, get, body=""):
        with lock:
            car = copy.deepcopy(car)
        return {"detail": car["detail"], "services": car["services"], "documents": car["documents"],
                "info": info(self.command, get, body)}

    def do_GET(self):
        name, query = self.start()
        if name in LISTS:
            data = load(LISTS[name])
            if name == "newslist":
                get = {k: query.get(k, "") for k in ("devos", "gcm", "udid")}
            else:
                get = ["%s=%s" % kv for kv in query.items()]
            self.answer({"info": info("GET", get), **data})
        elif name == "cardetail":
            car = find(query.get("vin"))
            if car is None:
                return self.answer(None)
            vin, udid = car["detail"]["vin"], query.get("udid", "")
            code = "%06d" % random.randrange(10 ** 6)
            with lock:
                codes[(vin, udid)] = code
            log("SMS code %s vin=%s udid=%s" % (code, vin, udid))
            self.answer(self.car_info(car, [{"vin": vin, "authcode": query.get("authcode", "")}]))
        else:
            self.answer(None, 404)

    def do_POST(self):
        name, query = self.start()
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            text = raw.decode("utf-8")
        except UnicodeDecodeError:
            text = raw.decode("iso-8859-1")  # cardetailupdate is sent without a charset
        try:
            req = json.loads(text)
        except ValueError:
            return self.answer(None, 400)
        if name == "cardetail":
            if "shortvin" in req:
                end = str(req["shortvin"]).upper()
                found = [c for c in cars if c["detail"]["vin"].upper().endswith(end)] if end else []
                if len(found) == 1:
                    return self.answer(self.car_info(found[0], [], text))
                if len(found) > 1:
                    return self.answer({"list": [{k: c["detail"][k] for k in ("type", "vin", "spz")} for c in found]})
                return self.answer(None)
            car = find(req.get("vin"))
            self.answer(None if car is None else self.car_info(car, [], text))
        elif name == "cardetailupdate":
            car = find(req.get("vin"))
            with lock:
                ok = car is not None and codes.get((car["detail"]["vin"], req.get("udid", ""))) == str(req.get("authcode"))
                if ok:
                    dates = {str(s.get("id")): s.get("date") for s in req.get("services") or []}
                    for s in car["services"]:
                        if str(s["id"]) in dates:
                            s["date"] = dates[str(s["id"])]
            self.answer(self.car_info(car, [], text) if ok else None)
        else:
            self.answer(None, 404)


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, client_address):
        if not isinstance(sys.exc_info()[1], OSError):  # dropped, timed-out or non-TLS clients: quiet
            super().handle_error(request, client_address)


def serve(port, tls):
    server = Server(("127.0.0.1", port), Handler)
    server.tls = tls
    threading.Thread(target=server.serve_forever, daemon=True).start()


def main():
    global log_file
    p = argparse.ArgumentParser(description="Stand-in for the dealer's REST backend.")
    p.add_argument("--cert")
    p.add_argument("--key")
    p.add_argument("--log")
    a = p.parse_args()
    if a.log:
        log_file = open(a.log, "w", encoding="utf-8")  # a fresh log each start
    serve(80, None)
    if a.cert and a.key:
        tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        tls.load_cert_chain(a.cert, a.key)
        serve(443, tls)
    log("backend listening on 127.0.0.1:80" + (" and :443" if a.cert and a.key else ""))
    threading.Event().wait()


if __name__ == "__main__":
    main()
