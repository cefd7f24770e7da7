"""Year summaries of the signed-in user's own purchase orders and invoices (the dashboard's
Current Year, Previous Years and Graph tabs) and the PO lists by status and year.

Amounts in rupees (whole numbers). Carry forward: the value of orders from earlier years that are
still open or in progress. Previous dues: invoices from earlier years that are still unpaid, with
their average days past due. A PO list with no rows is answered with an error message. The rules
for rows and payment are those of sales.py.
"""
import datetime

import core
from core import route, ok, fail, parse_date
from sales import scope_filter, orders, invoices, paid, delay_days, po_summary, invoice_summary

STATUSES = ("Open", "In Progress", "Closed", "Cancelled")


def year_of(params):
    """The orgYear parameter as an int; raises ValueError with a message."""
    try:
        return int(params.get("orgYear", "").strip())
    except ValueError:
        raise ValueError("Invalid year '%s'." % params.get("orgYear", ""))


def year_summary(session, year):
    keep = scope_filter(session, "my")
    first, last = datetime.date(year, 1, 1), datetime.date(year, 12, 31)
    po = po_summary(orders(keep, first, last), orders(keep, None, first - datetime.timedelta(days=1)))
    po["orgYear"] = str(year)
    invoice = invoice_summary(invoices(keep, first, last))
    invoice["orgFnYear"] = "Jan-Dec %d" % year
    return po, invoice


@route("/sd/ws/dashboardSummaryByManager")
def dashboard_summary(session, params):
    year = core.today().year
    po, invoice = year_summary(session, year)
    dues = [i for i in invoices(scope_filter(session, "my"), None, datetime.date(year - 1, 12, 31)) if not paid(i)]
    return ok({"poSummary": po, "invoiceSummary": invoice,
               "previousDueSummary": {"totalInvoicPendingAmount": sum(i["amount"] for i in dues),
                                      "avgDelayDays": round(sum(delay_days(i) for i in dues) / len(dues)) if dues else 0},
               "orgStartYear": session["org"]["startYear"]})


@route("/sd/ws/getSummaryByYearByManager")
def summary_by_year(session, params):
    try:
        po, invoice = year_summary(session, year_of(params))
    except ValueError as e:
        return fail(str(e))
    return ok({"previousYearPoSummary": po, "previousYearInvoiceSummary": invoice})


def day_text(value, otherwise):
    return parse_date(value).strftime("%d/%m/%Y") if value else otherwise


@route("/sd/ws/getPODataByUserIdAndStatus")
def po_list(session, params):
    status = params.get("status", "")
    if status not in STATUSES:
        return fail("Unknown PO status '%s'." % status)
    try:
        year = year_of(params)
    except ValueError as e:
        return fail(str(e))
    rows = [o for o in orders(scope_filter(session, "my"), datetime.date(year, 1, 1), datetime.date(year, 12, 31))
            if o["status"] == status]
    # The screens show an error answer's message; an empty list would open an empty screen.
    if not rows:
        return fail("No %s POs in %d." % (status, year))
    return ok([{"PO Number": o["poNumber"], "PO Date": day_text(o["poDate"], ""), "PO Value": str(o["value"]),
                "Planned Delivery Date": day_text(o["plannedDelivery"], ""),
                "Revised Delivery Date": day_text(o.get("revisedDelivery"), "Not revised"),
                "Actual  Delivery Date": day_text(o.get("actualDelivery"), "Not delivered"),
                "Available": str(o["available"]), "Reserved": str(o["reserved"]),
                "Under Procurement": str(o["underProcurement"])} for o in rows])
