/* Stand-in for a JaCarta token in its reader: the card names the token's folder for the native stand-in. */
package token;

import java.io.File;

import javax.smartcardio.ATR;
import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;

public class TokenCard extends Card {
    private final String folder;

    public TokenCard(String folder) {
        this.folder = new File(folder).getAbsolutePath();
    }

    public String folder() {
        return folder;
    }

    public ATR getATR() {
        return null;
    }

    public String getProtocol() {
        return null;
    }

    public CardChannel getBasicChannel() {
        return null;
    }

    public CardChannel openLogicalChannel() {
        return null;
    }

    public void beginExclusive() {
    }

    public void endExclusive() {
    }

    public byte[] transmitControlCommand(int code, byte[] command) {
        return null;
    }

    public void disconnect(boolean reset) {
    }
}
