/*
 * Declares two methods that take a context and return untyped ArrayLists of card details.
 */
package com.galdador.emkit.main;

import android.content.Context;

import java.util.ArrayList;

public interface JSONParserExternal {

	

	ArrayList getCardDetailsFromServer(Context mContext);

	ArrayList getCardDetailsList(Context mContext);

}
