package Milebex;

import javax.swing.table.DefaultTableModel;

/**
	 * Table model whose rows can be reordered
	 */
	class ReorderableTableModel extends DefaultTableModel implements
			Reorderable {

		/**
		 * The data array may be null, which gives a model with zero rows.
		 */
		public ReorderableTableModel(Object[][] exportOrderData, Object[] columns) {
			super(exportOrderData, columns);
		}

		private Class[] columnClasses = new Class[] {
				java.lang.Integer.class, java.lang.String.class };

		private boolean[] cellEditable = new boolean[] { false, false };

		public Class getColumnClass(int columnIndex) {
			return columnClasses[columnIndex];
		}

		public boolean isCellEditable(int row, int column) {
			return cellEditable[column];
		}

        /**
         * This moves one row from fromRow to toRow in place. Row indices that are out of range are
         * silently ignored.
         */
        public void reorder(int fromRow, int toRow){
        	try {
        		if (toRow < 0 || toRow >= getRowCount()) {
        			return;
        		}
        		Object temp = getDataVector().remove(fromRow);
        		getDataVector().add(toRow,(java.util.Vector)temp);
        		// The notification covers only the range from fromRow to toRow. If fromRow is
        		// greater than toRow, the reversed range is passed as given.
        		fireTableRowsUpdated(fromRow, toRow);

        		
        	} catch (Exception e) {
        		// invalid row indices are ignored
        	}
        	
        }
 	}
