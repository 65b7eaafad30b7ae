package fntd.core.tracking;

import javax.swing.table.DefaultTableModel;

/**
 * TableModel for track results.
 */
public class TrackResults extends DefaultTableModel{
}
