// Stand-in for the lender's stored records: one user, their loans, repayment plans and pending payments.
package lender;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

final class Account {
    static final int PERIODS = 10;

    final String phone;
    final String id;
    String token;
    String realName, idNumber;
    int userStatus = 2, action = 0, step = 2;
    String requestDay;
    JsonObject personalInfo;
    boolean phoneAuthed, phoneAuthAsked;
    String phoneAuthRedirect;
    boolean ocrOk, faceMatch = true;
    boolean zhima, zhimaExpired, alipay, alipayExpired;
    String bankName, cardNumber, reservePhone;
    boolean jdSigned;
    String signSms;
    final List<Loan> loans = new ArrayList<Loan>();
    Loan loan;

    Account(String phone, String id) {
        this.phone = phone;
        this.id = id;
    }

    Loan findLoan(String loanId) {
        if (loanId == null || loanId.length() == 0) {
            return loan;
        }
        for (Loan l : loans) {
            if (l.id.equals(loanId)) {
                return l;
            }
        }
        return null;
    }

    static final class Loan {
        final String id;
        final String applyTime;
        int status; // record status: 0 applying, 1 repaying, 2 complete, 3 refused, 4 cancelled
        int amount;
        final List<Instalment> plan = new ArrayList<Instalment>();
        final List<Payment> pending = new ArrayList<Payment>();

        Loan(String id, String applyTime) {
            this.id = id;
            this.applyTime = applyTime;
        }

        void makePlan(int amount, LocalDate start) {
            this.amount = amount;
            plan.clear();
            int part = amount / PERIODS;
            for (int i = 1; i <= PERIODS; i++) {
                Instalment t = new Instalment();
                t.no = i;
                t.due = start.plusMonths(i);
                t.principal = i == PERIODS ? amount - part * (PERIODS - 1) : part;
                t.auditFee = amount / 100;
                t.manageFee = amount / 200;
                t.penaltyPerDay = Math.max(1, amount / 1000);
                plan.add(t);
            }
        }

        Instalment current() {
            for (Instalment t : plan) {
                if (!t.paid) {
                    return t;
                }
            }
            return null;
        }

        List<Instalment> overdue(LocalDate today) {
            List<Instalment> list = new ArrayList<Instalment>();
            for (Instalment t : plan) {
                if (t.overdueDays(today) > 0) {
                    list.add(t);
                }
            }
            return list;
        }

        int unpaidTotal(LocalDate today) {
            int sum = 0;
            for (Instalment t : plan) {
                if (!t.paid) {
                    sum += t.total(today);
                }
            }
            return sum;
        }

        /** Applies arrived money to the instalments in order; with no money named, pays the current one. */
        void settle(int money, LocalDate today) {
            if (money < 0) {
                Instalment c = current();
                if (c != null) {
                    c.paid = true;
                }
                return;
            }
            for (Instalment t : plan) {
                if (!t.paid) {
                    if (money < t.total(today)) {
                        break;
                    }
                    money -= t.total(today);
                    t.paid = true;
                }
            }
        }
    }

    static final class Instalment {
        int no;
        LocalDate due;
        int principal, auditFee, manageFee, penaltyPerDay;
        boolean paid;

        int overdueDays(LocalDate today) {
            return paid ? 0 : (int) Math.max(0, ChronoUnit.DAYS.between(due, today));
        }

        int penalty(LocalDate today) {
            return overdueDays(today) * penaltyPerDay;
        }

        int stage() {
            return principal + auditFee + manageFee;
        }

        int total(LocalDate today) {
            return stage() + penalty(today);
        }

        /** 0 repaid, 1 overdue, 2 not yet due */
        int status(LocalDate today) {
            return paid ? 0 : overdueDays(today) > 0 ? 1 : 2;
        }
    }

    static final class Payment {
        final String orderNo;
        final int money;

        Payment(String orderNo, int money) {
            this.orderNo = orderNo;
            this.money = money;
        }
    }
}
