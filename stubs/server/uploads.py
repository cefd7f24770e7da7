"""Upload-PO calls of the stand-in server: the accounts, branches and account managers that
UpLoadPOFragment offers, saving and updating an uploaded PO (multipart, from UploadFileAsyncTask),
and the lists and delete of UploadListFragment and OverallUploadListFragment.

An uploaded PO is kept in data["uploadedPOs"] (in memory) and its file in uploads/<id>.<ext>.
Some POs stored earlier have no account manager (null), which the lists send as null.
"""
import os

import core
from core import route, ok, fail

UPLOAD_DIR = os.path.join(core.HERE, "uploads")
# UploadFileAsyncTask shows "Please contact to admin." for status "0" and the errorMsg only for
# other statuses, so the save and update refusals use "2".
FORM_ERROR = "2"


def account_of(session, account_id):
    return next((a for a in core.data["accounts"]
                 if a["accountId"] == account_id and a["orgCode"] == session["org"]["orgCode"]), None)


def org_users(session):
    return [u for u in core.data["users"] if session["org"]["orgCode"] in u["orgCodes"]]


def po_of(session, upload_po_id):
    return next((p for p in core.data["uploadedPOs"]
                 if p["uploadPoId"] == upload_po_id and p["orgCode"] == session["org"]["orgCode"]), None)


@route("/sd/ws/getAllAccountByOrgId")
def accounts(session, params):
    if params.get("orgId") != session["org"]["orgId"]:
        return fail("Invalid organisation")
    return ok([{"accountId": a["accountId"], "account": a["account"]}
               for a in core.data["accounts"] if a["orgCode"] == session["org"]["orgCode"]])


@route("/sd/ws/getAllBranchsByAccountId")
def branches(session, params):
    account = account_of(session, params.get("accountId", ""))
    if account is None:
        return fail("Invalid account")
    return ok(account["branches"])


@route("/sd/ws/getAllAccountManagers")
def account_managers(session, params):
    """The other users of the session's organisation, on whose behalf a PO may be uploaded."""
    return ok([{"accountManagerId": u["userName"], "accountManager": u["name"]}
               for u in org_users(session) if u["userName"] != session["user"]["userName"]])


def read_form(session, params, po):
    """Copies the form's account, branch and manager into po; returns an error text or None.
    Without "on behalf of" the uploader is the PO's account manager."""
    account = account_of(session, params.get("accountId", ""))
    if account is None:
        return "Invalid account"
    if params.get("accountBranchId") not in [b["accountBranchId"] for b in account["branches"]]:
        return "Invalid branch for this account"
    on_behalf = "Y" if params.get("onBehalfOf (Y/N)") == "Y" else "N"
    manager = params.get("accountManagId", "") if on_behalf == "Y" else session["user"]["userName"]
    if manager not in [u["userName"] for u in org_users(session)]:
        return "Invalid account manager"
    po.update(accountId=account["accountId"], accountBranchId=params["accountBranchId"],
              accountManagerId=manager, onBehalfOf=on_behalf)
    return None


def save_file(po, part, ext):
    """Writes the file part to uploads/<id>.<ext> in place of the PO's earlier file; ext is the
    "image" text field, or the file name's own extension when that holds none."""
    ext = "".join(c for c in ext if c.isalnum()).lower()
    if ext in ("", "n"):
        ext = "".join(c for c in os.path.splitext(part["filename"])[1] if c.isalnum()).lower() or "bin"
    old = os.path.join(UPLOAD_DIR, "%s.%s" % (po["uploadPoId"], po.get("fileExt")))
    if os.path.exists(old):
        os.remove(old)
    os.makedirs(UPLOAD_DIR, exist_ok=True)
    with open(os.path.join(UPLOAD_DIR, "%s.%s" % (po["uploadPoId"], ext)), "wb") as f:
        f.write(part["content"])
    po["fileExt"] = ext


@route("/sd/ws/saveUploadPo")
def save_upload_po(session, params):
    part = params.get("file:image")
    if part is None or not part["content"]:
        return fail("Please upload the file", FORM_ERROR)
    po = {"uploadPoId": str(max([int(p["uploadPoId"]) for p in core.data["uploadedPOs"]] + [5000]) + 1),
          "orgCode": session["org"]["orgCode"], "uploadedBy": session["user"]["userName"],
          "uploadDate": core.today().isoformat(), "status": "Open", "sequenceNo": None}
    error = read_form(session, params, po)
    if error:
        return fail(error, FORM_ERROR)
    save_file(po, part, params.get("image", ""))
    core.data["uploadedPOs"].append(po)
    return ok({"uploadPoId": po["uploadPoId"]})


@route("/sd/ws/updateUploadPo")
def update_upload_po(session, params):
    """Changes an open PO's account, branch and manager; a new file replaces the old one, and
    without one ("image" = "N") the old file stays."""
    po = po_of(session, params.get("uploadPoId", ""))
    if po is None:
        return fail("Invalid PO", FORM_ERROR)
    if po["status"] != "Open":
        return fail("Only open POs can be changed", FORM_ERROR)
    changed = dict(po)
    error = read_form(session, params, changed)
    if error:
        return fail(error, FORM_ERROR)
    if params.get("file:image") is not None:
        save_file(changed, params["file:image"], params.get("image", ""))
    po.update(changed)
    return ok({"uploadPoId": po["uploadPoId"]})


def row(po):
    account = next(a for a in core.data["accounts"] if a["accountId"] == po["accountId"])
    branch = next(b for b in account["branches"] if b["accountBranchId"] == po["accountBranchId"])
    return {"id": po["uploadPoId"], "sequenceNo": po["sequenceNo"],
            "account": account["account"], "accountId": po["accountId"],
            "accountBranch": branch["projectName"], "accountBrId": po["accountBranchId"],
            "accManager": po["accountManagerId"] and core.user_by_name(po["accountManagerId"])["name"],
            "accManagerId": po["accountManagerId"], "status": po["status"],
            "uploadDate": core.parse_date(po["uploadDate"]).strftime("%d/%m/%Y")}


def po_list(pos):
    """Newest first; the lists show their empty text only for this exact errorMsg."""
    if not pos:
        return fail("No data available")
    pos = sorted(pos, key=lambda p: (p["uploadDate"], int(p["uploadPoId"])), reverse=True)
    return ok([row(p) for p in pos])


@route("/sd/ws/myUploadPoList")
def my_upload_po_list(session, params):
    return po_list([p for p in core.data["uploadedPOs"] if p["orgCode"] == session["org"]["orgCode"]
                    and p["uploadedBy"] == session["user"]["userName"]])


@route("/sd/ws/overAllUploadPoList")
def overall_upload_po_list(session, params):
    return po_list([p for p in core.data["uploadedPOs"] if p["orgCode"] == session["org"]["orgCode"]])


@route("/sd/ws/deleteUploadPo")
def delete_upload_po(session, params):
    po = po_of(session, params.get("uploadPoId", ""))
    if po is None:
        return fail("Invalid PO")
    if po["status"] != "Open":
        return fail("Only open POs can be deleted")
    core.data["uploadedPOs"].remove(po)
    path = os.path.join(UPLOAD_DIR, "%s.%s" % (po["uploadPoId"], po["fileExt"]))
    if os.path.exists(path):
        os.remove(path)
    return ok("PO deleted successfully.")
