"""Push registration call of the stand-in server (BottomNavigationActivity, RegisterDeviceService):
the devices of each user, kept in memory in data["deviceRegistrations"][userName], one entry per
mac_address and sub-module.
"""
import json

import core
from core import route, ok, fail


@route("/sd/ws/fcmRegistration")
def fcm_registration(session, params):
    try:
        entries = json.loads(params.get("data", ""))
    except ValueError:
        entries = None
    if not isinstance(entries, list) or not all(isinstance(e, dict) for e in entries):
        return fail("Invalid registration data")
    devices = core.data.setdefault("deviceRegistrations", {}).setdefault(session["user"]["userName"], [])
    for entry in entries:
        device = {key: str(entry.get(key, "")) for key in ("sub_module_code", "registration_id", "mac_address")}
        devices[:] = [d for d in devices if (d["mac_address"], d["sub_module_code"])
                      != (device["mac_address"], device["sub_module_code"])]
        devices.append(dict(device, orgCode=session["org"]["orgCode"], registeredOn=core.today().isoformat()))
    # RegisterDeviceService marks the device registered only for exactly this msg.
    return ok("success")


@route("/stub/deviceRegistrations")
def device_registrations(session, params):
    """Not called by the app: lets the tests see the devices the server recorded for the signed-in
    user."""
    return ok(core.data.get("deviceRegistrations", {}).get(session["user"]["userName"], []))
