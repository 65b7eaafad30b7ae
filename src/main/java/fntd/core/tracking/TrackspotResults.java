package fntd.core.tracking;

import javax.swing.table.DefaultTableModel;

/**
 * TableModel for spot results.
 */
public class TrackspotResults extends DefaultTableModel{
}
