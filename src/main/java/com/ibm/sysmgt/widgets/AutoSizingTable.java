package com.ibm.sysmgt.widgets;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
   A table whose columns are as wide as the widest of their header and cells.
*/
public class AutoSizingTable extends JTable
{
    public AutoSizingTable (TableModel model)
    {
        super (model);
    }

    /**
       Fit each column to its header and cells, then lay out as a JTable does.
    */
    public void doLayout ()
    {
        for (int col=0; col<getColumnCount (); col++)
        {
            TableColumn column = getColumnModel ().getColumn (col);
            TableCellRenderer header = column.getHeaderRenderer ();
            if (header == null && getTableHeader () != null)
                header = getTableHeader ().getDefaultRenderer ();
            int width = 0;
            if (header != null)
                width = header.getTableCellRendererComponent (this, column.getHeaderValue (), false, false, -1, col)
                        .getPreferredSize ().width;
            for (int row=0; row<getRowCount (); row++)
            {
                Component cell = prepareRenderer (getCellRenderer (row, col), row, col);
                width = Math.max (width, cell.getPreferredSize ().width);
            }
            column.setPreferredWidth (width + getIntercellSpacing ().width + 4);
        }
        super.doLayout ();
    }
}
