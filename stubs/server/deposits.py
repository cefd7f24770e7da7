"""Bank guarantee and fixed deposit calls of the stand-in server (vertical/BankGuarentee,
vertical/FixedDeposit): the organisation's guarantees or deposits with their days to run, and
the due summary relative to today in disjoint periods that add up to the total: overdue, today,
the rest of this month, of this quarter, of this financial year (April to March), the next
financial year and the remaining (later) ones. Amounts are text in Indian digit grouping.
"""
import datetime

import core
from core import route, ok, fail


def rupees(amount):
    whole, paise = ("%.2f" % amount).split(".")
    head, tail = whole[:-3], whole[-3:]
    while len(head) > 2:
        head, tail = head[:-2], head[-2:] + "," + tail
    return (head + "," + tail if head else tail) + "." + paise


def display(day):
    return day.strftime("%d/%m/%Y")


def period_of(due, today):
    """The summary key of the period that holds the due date."""
    month_end = (today.replace(day=28) + datetime.timedelta(days=4)).replace(day=1) - datetime.timedelta(days=1)
    quarter_end_month = (today.month - 1) // 3 * 3 + 3
    quarter_end = (datetime.date(today.year + quarter_end_month // 12, quarter_end_month % 12 + 1, 1)
                   - datetime.timedelta(days=1))
    year_end = datetime.date(today.year + (today.month > 3), 3, 31)
    for key, end in (("totalDueAmount", today - datetime.timedelta(days=1)), ("todayDue", today),
                     ("restOfMonth", month_end), ("restOfQuarter", quarter_end), ("restOfYear", year_end),
                     ("nextYear", year_end.replace(year=year_end.year + 1))):
        if due <= end:
            return key
    return "remaining"


def summary(items, due_key):
    """The due summary of items (each with "amount" and a due date under due_key)."""
    today = core.today()
    sums = dict.fromkeys(["totalDueAmount", "todayDue", "restOfMonth", "restOfQuarter", "restOfYear",
                          "nextYear", "remaining"], 0)
    for item in items:
        sums[period_of(core.parse_date(item[due_key]), today)] += item["amount"]
    answer = {key: rupees(value) for key, value in sums.items()}
    answer["totalPending"] = rupees(sum(item["amount"] for item in items))
    return answer


def account_name(account_id):
    return next((a["account"] for a in core.data["accounts"] if a["accountId"] == account_id), None)


def allowed(session, flag):
    return session["user"]["flags"].get(session["org"]["orgCode"], {}).get(flag) == "Y"


@route("/sd/ws/getBankGauranteeDetails")
def bank_guarantees(session, params):
    if not allowed(session, "bgDashboard"):
        return fail("You are not allowed to see bank guarantees")
    items = sorted([g for g in core.data["bankGuarantees"] if g["orgCode"] == session["org"]["orgCode"]],
                   key=lambda g: g["expiryDate"])
    answer = summary(items, "expiryDate")
    answer["sumBgAmount"] = answer["totalPending"]
    answer["bankGauranteeList"] = [{
        "account": account_name(g["accountId"]), "bgPurpose": g["bgPurpose"], "bgNumber": g["bgNumber"],
        "bgDate": display(core.parse_date(g["issueDate"])), "bgAmount": rupees(g["amount"]),
        "expyDate": display(core.parse_date(g["expiryDate"])), "bankName": g["bankName"],
        "dueDays": str((core.parse_date(g["expiryDate"]) - core.today()).days)} for g in items]
    return ok(answer)


def maturity_amount(deposit):
    """Interest compounded quarterly, as banks here do for term deposits."""
    days = (core.parse_date(deposit["maturityDate"]) - core.parse_date(deposit["depositDate"])).days
    return deposit["amount"] * (1 + deposit["interestRate"] / 400) ** (4 * days / 365)


@route("/sd/ws/getFixedDepositDetails")
def fixed_deposits(session, params):
    if not allowed(session, "fdDashboard"):
        return fail("You are not allowed to see fixed deposits")
    items = sorted([d for d in core.data["fixedDeposits"] if d["orgCode"] == session["org"]["orgCode"]],
                   key=lambda d: d["maturityDate"])
    answer = summary(items, "maturityDate")
    answer["sumFdAmount"] = answer["totalPending"]
    answer["fixedDepositList"] = [{
        "account": account_name(d["accountId"]), "fdPurpose": d["purpose"], "fdNumber": d["fdNumber"],
        "fdDate": display(core.parse_date(d["depositDate"])), "fdAmount": rupees(d["amount"]),
        "expyDate": display(core.parse_date(d["maturityDate"])), "bankName": d["bankName"],
        "dueDays": str((core.parse_date(d["maturityDate"]) - core.today()).days),
        "comments": d["comments"], "maturityAmount": rupees(maturity_amount(d))} for d in items]
    return ok(answer)
