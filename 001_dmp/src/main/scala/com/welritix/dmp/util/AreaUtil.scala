/*
 * Classifies a client as China or elsewhere, trusting operator codes first, then the mcc, then an
 * IP lookup.
 */
package com.welritix.dmp.util

import com.welritix.dmp.base.Country

object AreaUtil {

  def getCountry(ip: String, ops: Seq[String], mcc: Int): String = {
    // the first three characters of each operator code are its mcc
    val netOperator = if(ops == null) null else ops.flatMap(op => if(Util.isEmpty(op) || op.trim.size <= 3) None else Some(op.trim.substring(0, 3))).toSet
    var country: String = null
    // A non-empty operator set decides alone: without the China code, country stays null even if
    // the mcc or ip would match.
    if (netOperator != null && netOperator.size > 0) {
      if (netOperator.contains(Country.MCC_CN_S)) {
        country = Country.CN
      }
    } else if (mcc != 0) {
      if (mcc == Country.MCC_CN) {
        country = Country.CN
      }
    } else if (!Util.isEmpty(ip)) {
      country = Util.getCountry(ip)
    }

    country
  }

  def getArea(ip: String, ops: Seq[String], mcc: Int): Int = {
    // A null country counts as foreign.
    if (getCountry(ip, ops, mcc) == Country.CN) Country.NATIVE
    else Country.FOREIGN
  }
}
