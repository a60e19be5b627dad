/*
 * Serializable copy of one piece's grid cell, edge shapes, current and target positions, and
 * placed flag.
 */
package com.bellevo.indonesiapuzzle;

import java.io.Serializable;

public class PieceState implements Serializable {

	 int row;
	 int col;
	 int topEdge;
	 int rightEdge;
	 int bottomEdge;
	 int leftEdge;
	 float currentX;
	 float currentY;
	 float targetX;
	 float targetY;
	 boolean placed=false;
}
