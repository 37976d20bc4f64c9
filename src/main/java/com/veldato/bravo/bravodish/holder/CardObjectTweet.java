package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

/**
 * The tweet object of a card. The app reads none of its fields.
 */
public class CardObjectTweet implements Serializable {
}
