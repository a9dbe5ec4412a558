/*
 * Supplies an ItemConfig and a list of items for a requested amount through two independent
 * methods.
 */
package json;

import java.util.ArrayList;

import model.ItemConfig;

public interface ItemSource {

    ItemConfig getConfig();

    ArrayList getItems(int amount);

}
