package com.welritix.dmp.iplocation.lib

import com.welritix.dmp.iplocation.search.LocationSearch

object Shell {

  def main(args: Array[String]) {
    // args(0) goes to LocationLib; running with no argument throws.
    val lib = new LocationLib(args(0))
    val searcher = new LocationSearch(lib)

    while (true) {
      print("> ")
      val ip = readLine
      // "q" or the end of input exits; every other line is looked up.
      if (ip == null || ip == "q")
        sys.exit()
      println(searcher.getArea(ip))
    }
  }

}
