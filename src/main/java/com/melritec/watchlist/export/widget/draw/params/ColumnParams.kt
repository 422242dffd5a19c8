/*
 * Params type of ColumnCore; adds nothing to DrawParams.
 */
package com.melritec.watchlist.export.widget.draw.params

class ColumnParams : DrawParams()
