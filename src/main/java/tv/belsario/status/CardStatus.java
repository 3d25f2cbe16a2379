/*
 * Holds one public field; toString prints it, for example CardStatus[abc], or CardStatus[null]
 * when it is unset.
 */
package tv.belsario.status;

/**
 * The card the receiver shows.
 */
public class CardStatus {
    public String cardId;

    public String toString() {
        return "CardStatus[" + cardId + "]";
    }
}
