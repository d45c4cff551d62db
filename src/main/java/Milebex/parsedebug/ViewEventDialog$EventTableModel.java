/*
 * Holds a fixed grid of read-only cells, each starting as an empty String, which the owner fills
 * one cell at a time through setValueAt.
 */
package Milebex.parsedebug;

import javax.swing.table.AbstractTableModel;

class ViewEventDialog$EventTableModel extends AbstractTableModel {
	    private Object[][] cells;
	    private String[] columnNames;
		
		/**
		 * The grid always has 5 columns, whatever y is; columnNames needs at least 5 entries or
		 * the copy throws.
		 */
		ViewEventDialog$EventTableModel(ViewEventDialog dialog, int x, int y, String[] columnNames) {
	        cells = new Object[x][5];
	        
	        this.columnNames = new String[5];
	        for (int zz = 0; zz < 5; zz++) {
	        	this.columnNames[zz] = columnNames[zz];
	        }
	        
	        // Set all the values to default empty
	        for (int xx = 0; xx < x; xx++) {
	        	for (int yy = 0; yy < 5; yy++) {
	        		cells[xx][yy] = new String("");
			    }
	        }
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
			return cells.length;
		}
		
		@Override
		public Object getValueAt(int row, int col) {
	        return cells[row][col];
	    }
		
	    @Override
	    public Class getColumnClass(int c) {
	        // Reads row 0, so this throws when there are zero rows; it reports String for every
	        // column until a row-0 cell is replaced.
	        return getValueAt(0, c).getClass();
	    }
	    
	    @Override
	    public boolean isCellEditable(int row, int col) {
	        return false;
	    }
	    		
	    @Override
	    public void setValueAt(Object value, int row, int col) {
	        cells[row][col] = value;
	        // Notifies listeners so the view repaints just this cell.
	        fireTableCellUpdated(row, col);
	    }
		
	    @Override
	    public String getColumnName(int col) {
	        return columnNames[col];
	    }	
		
	}
