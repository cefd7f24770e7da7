"""Sign-in calls of the stand-in server: the user look-up and the login."""
from core import route, ok, fail, user_by_name, org_by_code, new_session


@route("/sd/login/check", token=False)
def check(params):
    user = user_by_name(params.get("userName", ""))
    if user is None:
        return fail("Invalid User Name")
    return ok("success", orgCode=",".join(user["orgCodes"]))


@route("/sd/ws/login", token=False)
def login(params):
    user = user_by_name(params.get("userName", ""))
    org = org_by_code(params.get("orgCode", ""))
    if user is None or org is None or org["orgCode"] not in user["orgCodes"]:
        return fail("Invalid User Name")
    if params.get("password", "").lower() != user["passwordSha1"]:
        return fail("Invalid Password")
    flags = user["flags"].get(org["orgCode"], {})
    return ok({
        "token": new_session(user, org),
        "orgId": org["orgId"],
        "overAllDashboardStatus": flags.get("overAllDashboardStatus", "N"),
        "myTeamDashboardStatus": flags.get("myTeamDashboardStatus", "N"),
        "bgDashboard": flags.get("bgDashboard", "N"),
        "fdDashboard": flags.get("fdDashboard", "N"),
    })
