/*
 * Supplies the Base64 public key that IAPHelper passes to Security.verifyPurchase when it checks
 * purchase signatures.
 */
package com.dorvitor.depositcalculator.billing;

import android.content.Context;

public class Configuration {

    private final  Context mContext;
    public Configuration(Context context){
        this.mContext = context;
    }

    public String getPublicKey(){
        return "YOUR_BASE64_LICENSE_PUBLIC_KEY";
    }
}
