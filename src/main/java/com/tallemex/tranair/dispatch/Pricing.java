/*
 * Keeps pricing items in insertion order and answers lookups by linear scan; with duplicates the
 * first match wins, and a miss returns null. Type comparisons ignore case, while id comparisons
 * are exact. getModifiedItems returns a new list, while getItems returns a read-only view that
 * reflects later additions.
 */
package com.tallemex.tranair.dispatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class Pricing {
    private final List<PricingItem> mItems = new ArrayList<>();

    void add(PricingItem item) {
        mItems.add(item);
    }

    /**
     * Null means every item is valid, including when there are no items.
     */
    PricingItem getFirstInvalidItem() {
        for (PricingItem item : mItems) {
            if (!item.isValid()) {
                return item;
            }
        }
        return null;
    }

    PricingItem getItem(String id) {
        for (PricingItem item : mItems) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    PricingItem getItemByType(String type) {
        for (PricingItem item : mItems) {
            if (item.getType().equalsIgnoreCase(type)) {
                return item;
            }
        }
        return null;
    }

    boolean hasType(String type) {
        for (PricingItem item : mItems) {
            if (item.getType().equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    boolean hasModifiedItems() {
        for (PricingItem item : mItems) {
            if (item.isModified()) {
                return true;
            }
        }
        return false;
    }

    List<PricingItem> getModifiedItems() {
        // Sized for the worst case, where every item is modified.
        List<PricingItem> modifiedItems = new ArrayList<>(mItems.size());

        for (PricingItem item : mItems) {
            if (item.isModified()) {
                modifiedItems.add(item);
            }
        }

        return modifiedItems;
    }

    List<PricingItem> getItems() {
        return Collections.unmodifiableList(mItems);
    }
}
