/*
 * Package name plus allowed product ids; skus starts as an empty list.
 */
package com.elnovik.wisesign.seychelles.billing;

import java.util.ArrayList;
import java.util.List;

public class PurchaseRecord {
    public String packageName;
    public List<String> skus = new ArrayList<>();
}
