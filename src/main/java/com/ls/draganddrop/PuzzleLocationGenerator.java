/*
 * Gives out starting points for pieces by splitting the component into rows and columns and
 * picking a random cell centre. The grid is built lazily and leaves out cells that overlap any
 * registered background object. Each handed-out cell is removed, so points do not repeat until the
 * grid runs empty and is rebuilt. The generator reads background bounds only when the grid is
 * built, so objects added later count only from the next rebuild.
 */
package com.ls.draganddrop;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class PuzzleLocationGenerator{
	/**
	 * Static, so every generator draws from one random sequence.
	 */
	private static final Random randomGenerator = new Random();	
	private int componentWidth;
	private int componentHeight;
	private List<Point> grid;
	private List<BackgroungObject> simpleObjects;
	private int numberOfRows = 4;
	private int numberOfColumns = 3;
	
	public PuzzleLocationGenerator(int theWidth , int theHeight, int theRows, int theColumns ){
		this.numberOfRows = theRows;
		this.numberOfColumns = theColumns;
		simpleObjects = new LinkedList<BackgroungObject>();
		this.applyNewParameters(theWidth , theHeight);
	}

	public Point getRandomInitialLocation(){
		if (grid == null){
			reinitGrid();
		}
		
		// When every cell is taken or blocked, the grid is rebuilt and cells can repeat; if all
		// cells are blocked, any cell's centre is given.
		if (grid.isEmpty()){
			reinitGrid();
		}
		if (grid.isEmpty()){
			int horizontalStep = componentWidth/numberOfColumns;
			// These are cell centres, taken without regard to blocking objects.
			int verticalStep = componentHeight/numberOfRows;
			return new Point(horizontalStep*randomGenerator.nextInt(numberOfColumns) + horizontalStep/2,
					verticalStep*randomGenerator.nextInt(numberOfRows) + verticalStep/2);
		}
		
		int randomCellId = randomGenerator.nextInt(grid.size());
		return cellToRandomInitialLocation(randomCellId);
	}
	
	private void applyNewParameters(int theWidth , int theHeight){
		componentWidth = theWidth;
		componentHeight = theHeight;
	}
	
	/**
	 * Define init points, puzzle grid
	 * numberOfColumns * numberOfRows
	 */
	private void reinitGrid(){
		grid = new ArrayList<Point>(numberOfRows*numberOfColumns);
		// Integer steps: width 480, height 800, 3 columns and 4 rows give x centres 80, 240, 400
		// and y centres 100, 300, 500, 700.
		int horizontalStep = componentWidth/numberOfColumns;
		int verticalStep = componentHeight/numberOfRows;
		int vertValue = verticalStep/2;
		int horValue = horizontalStep/2;
		
		for (int vertCounter = 0 ; vertCounter < numberOfRows; vertCounter++){
			for (int horCounter = 0 ; horCounter < numberOfColumns; horCounter ++){
				if (!isLocationWrong(horValue, vertValue, horizontalStep/2, verticalStep/2)){
					grid.add(new Point(horValue, vertValue));
				}
				
				horValue += horizontalStep;
			}
			vertValue += verticalStep;
			horValue = horizontalStep/2;
		}
	}
	
private boolean isLocationWrong(int theX, int theY, int halfWidth, int halfHeight){
		boolean wrong = false;
		for (BackgroungObject quest : simpleObjects){
			// A new cell rectangle is made for each object because intersect overwrites the
			// rectangle it is called on.
			Rect cell = new Rect(theX - halfWidth, //left
								 theY - halfHeight,//top
								 theX + halfWidth,
								 theY + halfHeight);
			//returns TRUE if rectangles are intersected
			if (cell.intersect(quest.getBounds())){
				wrong = true;
				break;
			}
		}
		return wrong;
	}

public void addSimpleObject(BackgroungObject theObj){
	simpleObjects.add(theObj);
}

	private Point cellToRandomInitialLocation(int cellNumber){
		Point cellCenter = grid.get(cellNumber);
		grid.remove(cellNumber);
		if (grid.isEmpty()){
			// This resets the same sizes and leaves the grid empty; the next
			// getRandomInitialLocation rebuilds it.
			applyNewParameters(componentWidth, componentHeight);
		}
		
		return cellCenter;
	}

//Getters/Setters	
	
public int getNumberOfRows() {
	return numberOfRows;
}

public void setNumberOfRows(int numberOfRows) {
	this.numberOfRows = numberOfRows;
}

public int getNumberOfColumns() {
	return numberOfColumns;
}

public int getNumberOfSimpleObj() {
	return simpleObjects.size();
}

public void setNumberOfColumns(int numberOfColumns) {
	this.numberOfColumns = numberOfColumns;
}

public void setComponentMetrics(int theWidth, int theHeight) {
		// New sizes apply only from the next grid rebuild; cells already built keep their old
		// centres.
		if (componentWidth != theWidth || componentHeight != theHeight){
		applyNewParameters(theWidth , theHeight);
	}
}

}
