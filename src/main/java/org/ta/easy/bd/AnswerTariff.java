/*
 * Maps the get_price answer through Gson into nested types: the price, its discount, the bonus
 * amounts and the limits for proposing a price. One Limit type serves both the bonus and the
 * proposal, so a change to it affects both. Objects absent from the answer stay null and absent
 * numbers stay 0.
 */
package org.ta.easy.bd;

import com.google.gson.annotations.SerializedName;

/**
 * The server's get_price answer: {"get_price": {price, discount, bonus, propose_price}}.
 */
public class AnswerTariff {

    /**
     * Null when the answer has no get_price key, so callers check it before reading the price.
     */
    @SerializedName("get_price") private Price getPrice;

    public Price getGetPrice() {
        return getPrice;
    }

    public static class Price {
        @SerializedName("price") private double price;
        @SerializedName("discount") private Discount discount;
        @SerializedName("bonus") private Bonus bonus;
        @SerializedName("propose_price") private ProposePrice proposePrice;

        public double getPrice() {
            return price;
        }

        public Discount getDiscount() {
            return discount;
        }

        public Bonus getBonus() {
            return bonus;
        }

        public ProposePrice getProposePrice() {
            return proposePrice;
        }
    }

    /** type 1: a proposed price is in the price (value < 0: the markup); type 0: value is the bonus used. */
    public static class Discount {
        @SerializedName("type") private int type;
        @SerializedName("value") private double value;

        public int getType() {
            return type;
        }

        public double getValue() {
            return value;
        }
    }

    /**
     * A min and max pair, used under both bonus and propose_price; each is 0.0 when absent.
     */
    public static class Limit {
        @SerializedName("min") private double min;
        @SerializedName("max") private double max;

        public double getMin() {
            return min;
        }

        public double getMax() {
            return max;
        }
    }

    public static class Bonus {
        @SerializedName("limit") private Limit limit;
        @SerializedName("all") private double all;
        @SerializedName("use") private double use;

        public Limit getLimit() {
            return limit;
        }

        public double getAll() {
            return all;
        }

        public double getUse() {
            return use;
        }
    }

    public static class ProposePrice {
        /**
         * Defaults to false when the key is missing. The whole propose_price block may be null, so
         * getProposePrice needs a null check first.
         */
        @SerializedName("enabled") private boolean enabled;
        @SerializedName("limit") private Limit limit;
        @SerializedName("step") private double step;

        public boolean getEnabled() {
            return enabled;
        }

        public Limit getLimit() {
            return limit;
        }

        public double getStep() {
            return step;
        }
    }
}
