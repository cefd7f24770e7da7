"""Sales dashboards of the stand-in server (My, Team and Overall sales): booking and invoice
summary, quarterly targets, invoice totals by period and target summary, for a from/to date range
(dd/MM/yyyy; the current Indian financial year, April 1 to March 31, when none is sent).

Data: salesOrders (value in rupees, status Open / In Progress / Closed / Cancelled), invoices
(amount in rupees, dueDate, paidDate when paid) and salesTargets (lakhs per financial quarter:
Apr-Jun, Jul-Sep, Oct-Dec, Jan-Mar of the financial year starting in fyYear). Rows dated after
today don't count yet; an invoice is pending until its paidDate has come. Scope: my = the
signed-in user's rows, team = core.team_of, overall = every row of the session's organisation.
Amounts on these screens are in lakhs, as text with two decimals.
"""
import datetime
import json

import core
from core import route, ok, fail, parse_date, team_of

OPEN_STATES = ("Open", "In Progress")


def scope_filter(session, scope):
    """Whether a row (order, invoice or target) belongs to the scope, in the session's org."""
    org = session["org"]["orgCode"]
    names = {"my": [session["user"]["userName"]], "team": team_of(session), "overall": None}[scope]
    return lambda row: row["orgCode"] == org and (names is None or row["userName"] in names)


def orders(keep, start=None, end=None):
    end = min(end or core.today(), core.today())
    return [o for o in core.data["salesOrders"]
            if keep(o) and (start is None or parse_date(o["poDate"]) >= start) and parse_date(o["poDate"]) <= end]


def invoices(keep, start=None, end=None):
    end = min(end or core.today(), core.today())
    return [i for i in core.data["invoices"]
            if keep(i) and (start is None or parse_date(i["invoiceDate"]) >= start) and parse_date(i["invoiceDate"]) <= end]


def paid(invoice):
    return "paidDate" in invoice and parse_date(invoice["paidDate"]) <= core.today()


def delay_days(invoice):
    """Days past the due date: until payment, or until today while pending."""
    end = parse_date(invoice["paidDate"]) if paid(invoice) else core.today()
    return max(0, (end - parse_date(invoice["dueDate"])).days)


def po_summary(rows, earlier):
    """Counts by status and the value of rows (cancelled ones left out); carryForward is the value
    of earlier orders that are still open or in progress. Amounts in rupees."""
    count = lambda status: sum(1 for o in rows if o["status"] == status)
    return {"totalPos": len(rows), "totalOpenPos": count("Open"), "totalInProgressPos": count("In Progress"),
            "totalClosedPos": count("Closed"), "totalCancelledPos": count("Cancelled"),
            "totalAmount": sum(o["value"] for o in rows if o["status"] != "Cancelled"),
            "carryForward": sum(o["value"] for o in earlier if o["status"] in OPEN_STATES)}


def invoice_summary(rows):
    """Billed and pending amounts (rupees), the average delay in days and the delay factor: the
    share of the billed amount that was or is paid late."""
    total = sum(i["amount"] for i in rows)
    late = sum(i["amount"] for i in rows if delay_days(i) > 0)
    return {"totalInvoiceAmount": total,
            "totalInvoicPendingAmount": sum(i["amount"] for i in rows if not paid(i)),
            "avgDelayDays": round(sum(delay_days(i) for i in rows) / len(rows)) if rows else 0,
            "totalDelayFactor": round(late / total, 2) if total else 0}


def lakhs(rupees):
    return "%.2f" % (rupees / 100000.0)


def fy_start(day):
    return datetime.date(day.year if day.month >= 4 else day.year - 1, 4, 1)


def text(day):
    return day.strftime("%d/%m/%Y")


def date_range(params):
    """(start, end) from searchFrmDate / searchToDate; a missing side is taken from the financial
    year of the other one (of today when both are missing). Raises ValueError with a message."""
    dates = []
    for key in ("searchFrmDate", "searchToDate"):
        value = params.get(key, "").strip()
        try:
            dates.append(datetime.datetime.strptime(value, "%d/%m/%Y").date() if value else None)
        except ValueError:
            raise ValueError("Invalid date '%s', please use dd/MM/yyyy." % value)
    start, end = dates
    if start is None:
        start = fy_start(end or core.today())
    if end is None:
        end = datetime.date(fy_start(start).year + 1, 3, 31)
    if end < start:
        raise ValueError("'To Date' should not be before 'From Date'.")
    return start, end


def sales_summary(scope, keep, start, end):
    po = po_summary(orders(keep, start, end), orders(keep, None, start - datetime.timedelta(days=1)))
    po["totalPoValue"] = po["totalAmount"] + po["carryForward"]
    for key in ("totalAmount", "carryForward", "totalPoValue"):
        po[key] = lakhs(po[key])
    invoice = invoice_summary(invoices(keep, start, end))
    return ok({"previousYearPoSummary": po,
               "previousYearInvoiceSummary": {"totalInvoiceAmount": lakhs(invoice["totalInvoiceAmount"]),
                                              "totalInvoicPendingAmount": lakhs(invoice["totalInvoicPendingAmount"]),
                                              "avgDelayDays": str(invoice["avgDelayDays"])},
               "financialStartDate": text(start), "financialEndDate": text(end)})


def quarters(keep, start, end):
    """Financial quarters that meet the range: target (lakhs) and the amount invoiced in the part
    of the quarter inside the range."""
    rows = []
    first = datetime.date(start.year, (start.month - 1) // 3 * 3 + 1, 1)
    while first <= end:
        last = (first + datetime.timedelta(days=92)).replace(day=1) - datetime.timedelta(days=1)
        fy = fy_start(first).year
        target = sum(t["quarterLakhs"][(first.month - 4) % 12 // 3] for t in core.data["salesTargets"]
                     if keep(t) and t["fyYear"] == fy)
        achieved = sum(i["amount"] for i in invoices(keep, max(first, start), min(last, end))) / 100000.0
        rows.append({"months": "%s-%s" % (first.strftime("%b"), last.strftime("%b %Y")),
                     "totalTarget": "%.2f" % target, "achievedTarget": "%.2f" % achieved,
                     "pendingTarget": "%.2f" % max(0, target - achieved)})
        first = last + datetime.timedelta(days=1)
    return rows


def target_sales(scope, keep, start, end):
    rows = quarters(keep, start, end)
    if scope == "my":
        return ok(rows, targetCode="Quarterly")
    # The Team and Overall tabs read {"targetCode", "data": the rows as text}; an empty code
    # gives their own "Team Targets" / "Overall Targets" heading.
    return ok({"targetCode": "", "data": json.dumps(rows)})


def target_summary(scope, keep, start, end):
    rows = quarters(keep, start, end)
    target = sum(float(r["totalTarget"]) for r in rows)
    achieved = sum(float(r["achievedTarget"]) for r in rows)
    return ok({"target": "%.2f" % target, "achieved": "%.2f" % achieved,
               "achieved_per": "%.2f%%" % (achieved * 100 / target if target else 0)})


def invoice_periods(scope, keep, start, end):
    """Invoiced amounts for the day, week (from Monday), month, quarter and financial year that
    end on the range's last day (today when the range runs on past it)."""
    day = min(end, core.today())
    total = lambda first: lakhs(sum(i["amount"] for i in invoices(keep, first, day)))
    return ok({"finanicial_from_date": text(start), "finanicial_to_date": text(end),
               "today": total(day), "pre_week": total(day - datetime.timedelta(days=day.weekday())),
               "pre_month": total(day.replace(day=1)),
               "pre_quarter": total(datetime.date(day.year, (day.month - 1) // 3 * 3 + 1, 1)),
               "pre_year": total(fy_start(day))})


def register(path, answer, scope):
    @route(path)
    def handler(session, params):
        try:
            start, end = date_range(params)
        except ValueError as e:
            return fail(str(e))
        return answer(scope, scope_filter(session, scope), start, end)


CALLS = {
    "my": ("getMySalesSummary", "getMyTargetSales", "getMyInvoiceSummaryData", "getMyTargetSalesTargetSummary"),
    "team": ("getMyTeamSalesSummary", "getTeamTargetSales", "getMyTeamInvoiceSummary", "getMyTeamSalesTargetSummary"),
    "overall": ("getOverallSalesSummary", "getOverallTargetSales", "getOverAllInvoiceSummaryData",
                "getOverAllSalesTargetSummary"),
}
for _scope, _names in CALLS.items():
    for _name, _answer in zip(_names, (sales_summary, target_sales, invoice_periods, target_summary)):
        register("/sd/ws/" + _name, _answer, _scope)
