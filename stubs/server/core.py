"""Core of the small working stand-in for the sales portal server: data, sessions, routing and
the answer format that the app reads (utils/CommonParse): {"status", "msg"}.

status "1": success, the payload as text in msg; "999": a plain message in msg (an unknown
session token); any other status: {"errorMsg": ...} as text in msg.
"""
import datetime
import json
import os
import secrets
import threading

HERE = os.path.dirname(os.path.abspath(__file__))
DATA_FILE = os.path.join(HERE, "data.json")
SESSION_EXPIRED = "Session expired, please login again."

lock = threading.RLock()
routes = {}
sessions = {}  # session token -> {"user": user record, "org": org record}


def shift_years(value, years):
    """Moves every "YYYY-MM-DD" date and every "year" number in the data by whole years."""
    if isinstance(value, dict):
        return {k: (v + years if k.endswith("Year") and isinstance(v, int) else shift_years(v, years))
                for k, v in value.items()}
    if isinstance(value, list):
        return [shift_years(v, years) for v in value]
    if isinstance(value, str) and len(value) == 10 and value[4] == "-" and value[7] == "-" and value[:4].isdigit():
        return "%04d%s" % (int(value[:4]) + years, value[4:])
    return value


def load_data():
    """The data file is written for its baseYear; its dates move with today's year, so that
    "this year" always has figures."""
    with open(DATA_FILE, encoding="utf-8") as f:
        raw = json.load(f)
    return shift_years(raw, today().year - raw.pop("baseYear"))


def today():
    return datetime.date.today()


def parse_date(text):
    return datetime.datetime.strptime(text, "%Y-%m-%d").date()


data = load_data()


def route(path, token=True):
    """Registers a handler for path. With token=True the handler gets the session of the posted
    token as its first argument, and an unknown token gets the "999" answer."""
    def register(handler):
        def call(params):
            if not token:
                return handler(params)
            session = sessions.get(params.get("token", ""))
            if session is None:
                return expired()
            return handler(session, params)
        routes[path] = call
        return handler
    return register


def ok(payload, **extra):
    answer = {"status": "1", "msg": payload if isinstance(payload, str) else json.dumps(payload)}
    answer.update(extra)
    return answer


def fail(message, status="0"):
    return {"status": status, "msg": json.dumps({"errorMsg": message})}


def expired():
    return {"status": "999", "msg": SESSION_EXPIRED}


def new_session(user, org):
    token = secrets.token_hex(16)
    sessions[token] = {"user": user, "org": org}
    return token


def user_by_name(name):
    return next((u for u in data["users"] if u["userName"].lower() == name.lower()), None)


def org_by_code(code):
    return next((o for o in data["orgs"] if o["orgCode"] == code), None)


def team_of(session):
    """The signed-in user and everyone who reports to them, directly or further down, in their org."""
    org_code = session["org"]["orgCode"]
    team = [session["user"]["userName"]]
    for name in team:
        team += [u["userName"] for u in data["users"]
                 if u.get("reportsTo") == name and org_code in u["orgCodes"] and u["userName"] not in team]
    return team
