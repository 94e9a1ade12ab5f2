package com.telvozo.pos.payment;

public class PaymentInfo {
}
