/*
 * STAND-IN: this is not the driver of the real CashDro (the cash machine that takes and gives back coins
 * and notes), which can't be had here. It plays the machine in-process for the payment screens
 * (popUpPaymentController, PaymentTablettoController), with nothing else to start: it always answers,
 * a sale started for an amount is reported as the machine having received that amount (totalin = total)
 * and stays open until the screen finishes or cancels it; a payment (money given back) is reported
 * given back and finished at once. Amounts are in cents, as the callers divide what they read by 100.
 */
package com.telvozo.pos.payment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CashDro {

    private static CashDro instance;

    /** Set to 1 by the callers while they follow an operation. */
    public int test;

    private final Map<String, JSONObject> operations = new HashMap<>();
    private int lastId;

    /** The machine; the user, password and address the callers pass are not used. */
    public static synchronized CashDro getInstance(String name, String password, String ip) {
        if (instance == null) {
            instance = new CashDro();
        }
        return instance;
    }

    /** @return 1: the machine answers */
    public int doTest() {
        return 1;
    }

    /** Starts a sale: the machine takes the amount. @return {"code": 1, "data": operation id} */
    public JSONObject doSale(String user, double amount) {
        return start(amount, false);
    }

    /** Starts a payment: the machine gives the amount back. @return {"code": 1, "data": operation id} */
    public JSONObject doPayment(String user, double amount) {
        return start(amount, true);
    }

    private synchronized JSONObject start(double amount, boolean payment) {
        long cents = Math.round(amount * 100);
        String id = String.valueOf(++lastId);
        operations.put(id, new JSONObject().put("state", payment ? "F" : "E").put("total", cents)
                .put("totalin", payment ? 0 : cents).put("totalout", payment ? cents : 0));
        return new JSONObject().put("code", 1).put("data", id);
    }

    /** @return the operation (state "F" when finished, total, totalin, totalout in cents), or null when unknown */
    public synchronized JSONObject checkOperationStatus(String operationId) {
        JSONObject op = operations.get(operationId);
        return op == null ? null : new JSONObject(op.toString());
    }

    /** Ends the operation with what was put in. */
    public void doEndFinish(String operationId) {
        end(operationId, false);
    }

    /** Cancels the operation: the machine gives back what was put in. */
    public void doEndCancel(String operationId) {
        end(operationId, true);
    }

    private synchronized void end(String operationId, boolean cancel) {
        JSONObject op = operations.get(operationId);
        if (op != null) {
            op.put("state", "F");
            if (cancel) {
                op.put("totalout", op.getLong("totalin"));
            }
        }
    }

    /** The caisse has recorded the operation: the machine forgets it. */
    public synchronized void setOperationImported(String operationId) {
        operations.remove(operationId);
    }
}
