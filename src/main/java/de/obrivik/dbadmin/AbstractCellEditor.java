package de.obrivik.dbadmin;

import javax.swing.tree.TreeCellEditor;

/**
 * Basis der Tree-Editoren: Listener-Verwaltung und Stop/Cancel aus Swing
 */
abstract class AbstractCellEditor extends javax.swing.AbstractCellEditor implements TreeCellEditor {
}
