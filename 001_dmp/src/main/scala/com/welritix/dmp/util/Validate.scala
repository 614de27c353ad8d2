/*
 * Checks whether device IDs have IMEI or IDFA form; the valid* checks also reject placeholder
 * values.
 */
package com.welritix.dmp.util

object Validate {


  val p_imei ="""[0-9a-zA-Z]{14,16}""".r.pattern
  /**
   * Also rejects any run of eight zeros.
   */
  def validImei(imei:String) = p_imei.matcher(imei).matches() && imei.indexOf("0" * 8) == -1

  val p_idfa = """[\w]{8}-[\w]{4}-[\w]{4}-[\w]{4}-[\w]{12}""".r.pattern

  /**
   * Also rejects IDs whose non-dash characters are all the same.
   */
  def validIdfa(idfa: String) = p_idfa.matcher(idfa).matches() && idfa.replaceAll("-", "").toSet.size > 1

  def isImei(imei: String) = p_imei.matcher(imei).matches()

  def isIdfa(idfa: String) = p_idfa.matcher(idfa).matches()
}
