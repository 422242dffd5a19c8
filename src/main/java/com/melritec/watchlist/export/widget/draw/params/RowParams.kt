/*
 * Params type of RowCore; adds nothing to DrawParams.
 */
package com.melritec.watchlist.export.widget.draw.params

class RowParams : DrawParams()
