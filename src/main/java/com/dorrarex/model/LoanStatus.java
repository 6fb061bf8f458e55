/*
 * Groups coded enums for loan-application answers (relationships, marital status, education, card
 * ownership, children, residence time, monthly income, bank) plus a small string holder. Every
 * enum constant pairs an int code with a Chinese display label. serialize, from CodedEnum, returns
 * the code, while toString returns the label, so the stored form and the shown form differ. Going
 * back, parse reads a decimal string, scans values() for the matching code and returns that
 * constant. RelationShip1 and RelationShip2 add fromValue for int codes with a fallback, and
 * BankType adds fromName for labels.
 */
package com.dorrarex.model;

import com.dorrarex.json.CodedEnum;

public final class LoanStatus {

    /**
     * Codes 0 to 2 follow declaration order, so ordinal() happens to equal getValue() here; the
     * lookups still compare codes, not ordinals.
     */
    public  enum RelationShip1 implements CodedEnum<RelationShip1> {


        PARENTS(0, "父母"),
        SPOUSE(1, "配偶"),
        BROTHERSANDSISTERS(2, "兄弟姐妹");

        /**
         * Code matched by parse and fromValue and returned by serialize; codes are distinct within
         * the enum, so the first match found is the only one.
         */
        private final int value;
        /**
         * Display label; getName and toString both return it.
         */
        private final String name;

        private RelationShip1(int value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * Null input returns null without parsing. Otherwise the whole string must be a decimal
         * int: parse("2") gives BROTHERSANDSISTERS, and parse("7") parses but matches nothing, so
         * it falls through to null. parse("x") or parse(" 1") make Integer.parseInt throw.
         */
        public static RelationShip1 parse(String value){

            if (value != null){
                try {

                    int code = Integer.parseInt(value);

                    for (RelationShip1 tmpShip : values()) {
                        if (tmpShip.getValue() == code){
                            return tmpShip;
                        }
                    }

                } catch (Exception e) {
                    // The NumberFormatException is wrapped in an unchecked RuntimeException, so a
                    // caller sees bad text as a thrown error rather than a null result.
                    throw new RuntimeException(e);
                }
            }

            return null;
        }

        /**
         * Int counterpart of parse with no string step and no exception: fromValue(1, PARENTS)
         * gives SPOUSE and fromValue(9, PARENTS) gives PARENTS. A null defVal makes an unknown
         * code return null.
         */
        public static RelationShip1 fromValue(int value,RelationShip1 defVal) {

            for (RelationShip1 r : values()) {
                if (r.getValue() == value) {
                    return r;
                }
            }
            return defVal;
        }


        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        @Override
        public Object serialize() {
            return getValue();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Same shape as RelationShip1 with codes 0 to 2; fromValue and parse follow the same null,
     * fallback and exception rules.
     */
    public  enum  RelationShip2 implements CodedEnum<RelationShip2>{

        SCHOOLMATE(0, "同学"),
        COLLEAGUES(1, "同事"),
        FRIENDS(2, "朋友");

        private final int value;
        private final String name;

        private RelationShip2(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public static RelationShip2 fromValue(int value,RelationShip2 defVal) {

            for (RelationShip2 r : values()) {
                if (r.getValue() == value) {
                    return r;
                }
            }
            return defVal;
        }

        /**
         * parse("1") gives COLLEAGUES; parse(null) and an unmatched number such as "5" give null;
         * non-numeric text throws.
         */
        public static RelationShip2 parse(String value){

            if (value != null){
                try {

                    int code = Integer.parseInt(value);

                    for (RelationShip2 tmpShip : values()) {
                        if (tmpShip.getValue() == code){
                            return tmpShip;
                        }
                    }

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            return null;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        @Override
        public Object serialize() {
            return getValue();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Codes 0 to 3. This enum has no fromValue, so an unknown code reaches callers only as null
     * from parse.
     */
    public enum Marital implements CodedEnum<Marital>{


        UNMARRIED(0, "未婚 "),
        MARRIED(1, "已婚"),
        DIVORCED(2, "离异"),
        widowed(3, "丧偶"),;

        private final int value;
        private final String name;

        private Marital(int value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * parse("3") gives widowed and parse("4") gives null; null input also gives null, and
         * non-numeric text throws a RuntimeException.
         */
        public static Marital parse(String value){

            if (value != null){
                try {

                    int code = Integer.parseInt(value);

                    for (Marital marital : values()) {

                        if (marital.getValue() == code){
                            return marital;
                        }

                    }

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            return null;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        @Override
        public Object serialize() {
            return getValue();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Codes 0 to 6 rise in declaration order, so ordinal() and getValue() agree here.
     */
    public enum Education implements CodedEnum<Education>{

        PRIMARY_SCHOOL(0, "小学"),
        JUNIOR_MIDDLE_SCHOOL(1, "初中"),
        HIGH_SCHOOL(2, "高中/职高/技校"),
        JUNIOR_COLLEGE(3, "大专"),
        UNDERGRADUATE(4, "本科"),
        GRADUATE_STUDENT(5, "硕士"),
        DOCTOR(6, "博士及以上"),;

        private final int value;
        private final String name;

        private Education(int value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * parse("6") gives DOCTOR, parse("7") gives null, and non-numeric text throws.
         */
        public static Education parse(String value){

            if (value != null){
                try {

                    int code = Integer.parseInt(value);

                    for (Education education : values()) {
                        if (education.getValue() == code){
                            return education;
                        }
                    }

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            return null;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        @Override
        public Object serialize() {
            return getValue();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * HAVE is code 0 and NOTHING is code 1. The fields are declared name-first, but the
     * constructor still takes (value, name), matching the constant arguments.
     */
    public enum UserCard implements CodedEnum<UserCard>{

        HAVE(0, "有"),
        NOTHING(1, "无");

        private final String name;
        private final int value;

        private UserCard(int value, String name) {
            this.name = name;
            this.value = value;
        }

        /**
         * parse("0") gives HAVE and parse("1") gives NOTHING; any other number or null gives null,
         * and non-numeric text throws.
         */
        public static UserCard parse(String value){

            if (value != null){
                try {

                    int code = Integer.parseInt(value);

                    for (UserCard node : values()) {

                        if (node.getValue() == code){
                            return node;
                        }

                    }

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            return null;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        @Override
        public Object serialize() {
            return getValue();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * NONE and SINGLE have the labels "0" and "1", equal to their codes, so parse(toString())
     * happens to work for them; for MORE it throws, because that label is not a number.
     */
    public enum  ChildrenNumber implements CodedEnum<ChildrenNumber>{

        NONE(0, "0"),
        SINGLE(1, "1"),
        MORE(2, "多个");


        private final int value;
        private final String name;

        private ChildrenNumber(int value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * Same rules as the other parse methods: parse("2") gives MORE, and parse("3") or null
         * gives null.
         */
        public static ChildrenNumber parse(String string){

            if (string != null){
                try {

                    int code = Integer.parseInt(string);

                    for (ChildrenNumber number : values()) {

                        if (code == number.getValue()){
                            return number;
                        }
                    }

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            return null;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        @Override
        public Object serialize() {
            return getValue();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Codes 0 to 4 ascend with declaration order; the label, not the code, carries the duration
     * text.
     */
    public enum  LiveTime implements CodedEnum<LiveTime>{

        QUARTER(0, "三个月"),
        SEMESTER(1, "半年"),
        YEAR(2, "一年"),
        BIENNIAL(3, "两年"),
        MORE(4, "两年以上");

        private final int value;
        private final String name;

        private LiveTime(int value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * parse("4") gives MORE, parse("5") gives null, and non-numeric text throws.
         */
        public static LiveTime parse(String string){

            if (string != null){
                try {

                    int code = Integer.parseInt(string);

                    for (LiveTime time : values()) {

                        if (code == time.getValue()){
                            return time;
                        }
                    }

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            return null;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        @Override
        public Object serialize() {
            return getValue();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Codes 0 to 5 mark the income bands in ascending order, so a larger code means a higher band;
     * the band bounds live only in the labels.
     */
    public enum IncomeMonth implements CodedEnum<IncomeMonth>{

        LESS1K(0, "低于1000元"),
        LESS2K(1, "1000~2000元"),
        LESS4K(2, "2000~4000元"),
        LESS6K(3, "4000~6000元"),
        LESS10K(4, "6000~10000元"),
        MORE(5, "10000以上");

        private final int value;
        private final String name;

        private IncomeMonth(int value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * parse("4") gives LESS10K and parse("5") gives MORE; parse("6") gives null.
         */
        public static IncomeMonth parse(String string){

            if (string != null){
                try {

                    int code = Integer.parseInt(string);

                    for (IncomeMonth iMonth : values()) {

                        if (code == iMonth.getValue()){
                            return iMonth;
                        }
                    }

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            return null;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        @Override
        public Object serialize() {
            return getValue();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Codes run 1 to 12 with no 0, so ordinal() is getValue() minus 1, and a code of 0 finds no
     * constant.
     */
    public enum BankType implements CodedEnum<BankType>{

        BANK_TYPE1(1, "中国工商银行"),
        BANK_TYPE2(2, "中国农业银行"),
        BANK_TYPE3(3, "中国建设银行"),
        BANK_TYPE4(4, "中国银行"),
        BANK_TYPE5(5, "兴业银行"),
        BANK_TYPE6(6, "中信银行"),
        BANK_TYPE7(7, "中国光大银行"),
        BANK_TYPE8(8, "平安银行"),
        BANK_TYPE9(9, "中国邮政储蓄银行"),
        BANK_TYPE10(10, "上海银行"),
        BANK_TYPE11(11, "民生银行"),
        BANK_TYPE12(12, "广发银行");

        private final int value;
        private final String name;

        private BankType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * parse("1") gives BANK_TYPE1 and parse("0") gives null, because no constant uses 0;
         * non-numeric text throws.
         */
        public static BankType parse(String string){

            if (string != null){
                try {

                    int code = Integer.parseInt(string);

                    for (BankType type : values()) {

                        if (code == type.getValue()){
                            return type;
                        }
                    }

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            return null;
        }

        /**
         * Looks up by label with String.equals, so the match is exact: extra spaces or different
         * wording give null, as does a null argument.
         */
        public static BankType fromName(String string){

            if (string != null){
                try {

                    for (BankType type : values()) {

                        if (type.getName().equals(string)){
                            return type;
                        }
                    }

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            return null;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        @Override
        public Object serialize() {
            return getValue();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * A plain class rather than an enum. Its constructor is package-private, so only code in
     * com.dorrarex.model can create one, and both getters return the string passed to it.
     */
    public static class Vocation {
        private final String value;
        private final String name;

        Vocation(int intVal, String value) {
            this.value = value;
            this.name = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        /**
         * Returns the same string as getName and getValue.
         */
        @Override
        public String toString() {
            return name;
        }
    }

}
