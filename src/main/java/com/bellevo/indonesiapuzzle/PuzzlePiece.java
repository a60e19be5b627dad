/*
 * Extends PieceState with a bitmap and an outline path, plus helpers that convert between a
 * piece's bitmap corner, its body and its slot. pieceSize and the touch offsets are static, so one
 * value is shared by every piece at once.
 */
package com.bellevo.indonesiapuzzle;

import android.graphics.Bitmap;
import android.graphics.Path;

/**
 * One piece on the board. currentX/currentY are the corner of its bitmap, whose body starts
 * pieceSize/2 in from that corner; targetX/targetY are where the body's top-left sits in its slot.
 */
public class PuzzlePiece extends PieceState {

	static int pieceSize;
	/**
	 * Where the dragged piece was grabbed, relative to its body's top-left.
	 */
	static float touchOffsetX;
	static float touchOffsetY;

	Bitmap bitmap;
	Path path;

	float getCurrentX() {
		return currentX;
	}

	float getCurrentY() {
		return currentY;
	}

	float getTargetX() {
		return targetX;
	}

	float getTargetY() {
		return targetY;
	}

	float getBodyX() {
		// For a placed piece currentX is targetX - pieceSize/2, so this returns targetX; with
		// pieceSize 100 and currentX 20 it gives 70, and 2.0f keeps the half for odd sizes, so 101
		// adds 50.5 rather than 50.
		return currentX + pieceSize / 2.0f;
	}

	float getBodyY() {
		return currentY + pieceSize / 2.0f;
	}

	/**
	 * The whole image drawn at getImageX() - pieceSize/2 puts its left edge at this piece's
	 * targetX.
	 */
	float getImageX() {
		return targetX + pieceSize / 2.0f;
	}

	float getImageY() {
		return targetY + pieceSize / 2.0f;
	}
}
