/*
 * Picks the IP location data directory, from property ip.location.root or a fixed default, and
 * lazily builds one searcher over it.
 */
package com.welritix.dmp.util

import com.welritix.dmp.iplocation.lib.LocationLib
import com.welritix.dmp.iplocation.search.LocationSearch

object IpLocation {

  private val _def_root = "/data/datacenter/ip-location/"
  /**
   * Reassigning this only matters before searcher is first used.
   */
  var root = {
    val _root = System.getProperty("ip.location.root")
    if (_root == null) _def_root else _root
  }

  lazy val searcher = new LocationSearch(new LocationLib(root))
}
