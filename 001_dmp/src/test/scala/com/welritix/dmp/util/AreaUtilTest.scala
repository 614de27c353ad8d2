package com.welritix.dmp.util

import java.nio.file.Files

import com.welritix.dmp.base.Country
import com.welritix.dmp.iplocation.Location
import com.welritix.dmp.iplocation.lib.LocationLib
import com.welritix.dmp.iplocation.util.IpUtil.ip2Long
import org.junit.Assert._
import org.junit.Test

class AreaUtilTest {

  @Test def operatorsThenMccThenIp(): Unit = {
    val dir = Files.createTempDirectory("iplib").toString
    val lib = new LocationLib(dir)
    val nation = new java.util.TreeSet[Location]()
    nation.add(new Location(ip2Long("1.0.1.0"), ip2Long("1.0.3.255"), "CN", null, null))
    nation.add(new Location(ip2Long("8.8.8.0"), ip2Long("8.8.8.255"), "US", null, null))
    lib.serialize(nation, LocationLib.LIB_NATION)
    lib.serialize(new java.util.TreeSet[Location](), LocationLib.LIB_CN)
    System.setProperty("ip.location.root", dir)

    assertEquals(Country.FOREIGN, AreaUtil.getArea("8.8.8.8", null, 0))
    assertEquals(Country.NATIVE, AreaUtil.getArea("1.0.2.3", null, 0))
    assertEquals("CN", AreaUtil.getCountry("8.8.8.8", Seq("46001"), 0))
    assertNull(AreaUtil.getCountry("1.0.2.3", Seq("31026"), 460))
    assertEquals("CN", AreaUtil.getCountry("8.8.8.8", Seq("", "460"), 460))
    assertNull(AreaUtil.getCountry("1.0.2.3", null, 310))
  }
}
