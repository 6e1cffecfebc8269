package com.zenvidor.hongyan.android.function.voicechat.message;

import io.rong.imlib.model.MessageContent;

/**
 * Room message: the PK round is over. The winner is the JSON of a PKActivityWinnerBean, empty
 * for a tie.
 */
public class PKActivityEndMessage extends MessageContent {
    private final String winner;

    public PKActivityEndMessage(String winner) {
        this.winner = winner;
    }

    public String getWinner() {
        return winner;
    }
}
