/* Stand-in for CryptoPro JCP: the base of a reader media; the host sets cCard before using it. */
package ru.CryptoPro.JCP.KeyStore.J6CF;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;

public abstract class ReaderMedia {
    protected Card cCard;

    protected Card getCard() throws CardException {
        if (null == cCard)
            throw new CardException("No card");
        return cCard;
    }
}
