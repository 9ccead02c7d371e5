package org.valvilia.go.classes;

import java.util.List;

import org.valvilia.go.AppUtils;
import org.valvilia.go.adapters.ExpandableItem;

public class SaleItem implements Comparable, ExpandableItem {
    public String code;
    public String name;
    public String category;
    public String unit;
    public String price;
    public String priceText;
    public String imageUrl;
    private List<Amount> options;
    public String note;

    public SaleItem(String code, String name, String category, String unit, String price, String priceText, String imageUrl, List<Amount> options, String note) {
        this.code = code;
        this.name = name;
        this.category = category;
        this.unit = unit;
        this.price = price;
        this.priceText = priceText;
        this.imageUrl = imageUrl;
        this.options = options;
        this.note = note;
    }

    @Override
    public List<?> getChildren() {
        // Returns the list given to the constructor itself.
        return options;
    }

    @Override
    public boolean hasChildren() {
        return false;
    }

    /**
     * An empty price gives "" and text that is not a number is returned as given. A numeric price
     * is rounded to a whole number first, so "1234.5" becomes 1235 before
     * AppUtils.formatThousands.
     */
    public String formatPrice() {
        if (!price.equals(null) && !price.equals("")) {
            try {
                int priceRound = (int) Math.round(Double.valueOf(price));
                return AppUtils.formatThousands((double) priceRound);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                try {
                    return AppUtils.formatThousands(Double.parseDouble(price));
                } catch (NumberFormatException i) {
                    i.printStackTrace();
                }
                return price;
            }
        } else {
            return "";
        }
    }

    @Override
    public int compareTo(Object o) {
        SaleItem compareIt = (SaleItem) o;
        if (compareIt == null) throw null;
        return 1;
    }
}
