/*
 * Groups a user's purchases, as BPOST items, and package subscriptions, as BPacakge items. Either
 * list stays null until it is set or filled in by a deserializer.
 */
package com.zalvevia.accountancyapp.Models;

import java.util.List;

public class UserPricingData {
    List<BPOST> buyings;
    List<BPacakge> subscriptions;

    public List<BPOST> getBuyings() {
        return buyings;
    }

    public void setBuyings(List<BPOST> buyings) {
        this.buyings = buyings;
    }

    public List<BPacakge> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(List<BPacakge> subscriptions) {
        this.subscriptions = subscriptions;
    }
}
