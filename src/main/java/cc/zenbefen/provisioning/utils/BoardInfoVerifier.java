package cc.zenbefen.provisioning.utils;

import com.zenbefen.android.model.additional.BoardInfo;

/**
 * Checks the board info that the device reports; 0 accepts the board, 1 to 5 reject it.
 */
public interface BoardInfoVerifier {

    int verifyBoardInfo(BoardInfo boardInfo);
}
