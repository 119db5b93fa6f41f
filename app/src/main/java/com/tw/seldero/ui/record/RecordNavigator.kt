/*
 * Adds nothing to BaseNavigator; RecordActivity implements it.
 */
package com.tw.seldero.ui.record

import com.tw.seldero.ui.base.BaseNavigator

interface RecordNavigator: BaseNavigator {
}
