/*
 * Holds one product's id, title, description and price text, filled by GoogleBilling from SKU
 * details.
 */
package com.welletec.android.framework.fatappbilling;

import com.welletec.android.trunk.NativeUse;

@NativeUse
public class ProductData {

    public String mId;
    public String mTitle;
    public String mDescription;
    public String mPrice;
    
}
