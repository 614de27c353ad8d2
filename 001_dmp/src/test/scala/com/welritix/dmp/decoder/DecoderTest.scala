package com.welritix.dmp.decoder

import java.util.Base64

import org.junit.Assert._
import org.junit.Test

import scala.collection.mutable.ArrayBuffer

class DecoderTest {

  @Test def wifiJsonKeepsCurrentOnceAndCollectsStations(): Unit = {
    val json = """[{"current":[{"id":"14:e6:e4:49:cc:6a","level":-37,"name":"home"}],
      |"scannable":[{"id":"14:e6:e4:49:cc:6a","level":-40,"name":"home"},{"id":"d8:15:0d:5e:84:50","level":-81,"ts":152578673913,"freq":2412,"name":"m"}],
      |"configured":[{"priority":1,"name":"home","networkId":0}],"type":"wifi"},
      |{"current":[{"basestationId":-1,"systemId":32834,"type":"GPRS","mcc":"46000","operator":"CMCC","country":"cn","networkId":40782}]}]""".stripMargin
    val (wifis, stations, mccs, mncs, countries) = WifiDecode.decode(json)
    assertEquals(Set(WifiAP(22981905075306L, "home", -37, current = true),
      WifiAP(237584930210896L, "m", -81, null, 2412, 152578673913L)), wifis.toSet)
    assertEquals(Set(BaseStation("GPRS", "46000", null, "CMCC", "cn", 32834, 40782, -1, 0)), stations.toSet)
    assertEquals((Set("46000"), Set(), Set("cn")), (mccs.toSet, mncs.toSet, countries.toSet))
  }

  @Test def wifiPlainForm(): Unit = {
    val wifis = WifiDecode.decode("14:e6:e4:49:cc:6a/-37/home;d8:15:0d:5e:84:50/-81,x/abc/cafe")._1
    assertEquals(Set(WifiAP(22981905075306L, "home", -37), WifiAP(237584930210896L, null, -81), WifiAP(0L, "cafe", 0)), wifis.toSet)
    // a JSON array whose entry fails to decode is not read again as the plain form
    assertEquals(Set(WifiAP(22981905075306L, null, -37, current = true)), WifiDecode.decode(
      """[{"current":[{"id":"14:e6:e4:49:cc:6a","level":-37}],"scannable":[{"id":"d8:15:0d:5e:84:50","level":"weak"}]}]""")._1.toSet)
  }

  @Test def locationRecordsByFieldCount(): Unit = {
    val ds = LocationDecode.decode("21.57,109.70,,1430668994156,500.0,,,network:" +
      "21.574498,109.714156,,2015-05-04 00:03:13,40.0,gcj02,,-1.0,,,,,,,,baidu-network:1.5,2.5,3.0,1430668994156:1,2")
    assertEquals(3, ds.size)
    assertEquals(Location(21.57, 109.70, 0.0, 1430668994156L, 500.0, 0.0, 0.0, "network"), ds(0))
    assertEquals((java.sql.Timestamp.valueOf("2015-05-04 00:03:13").getTime, "gcj02", 40.0, -1.0, "baidu-network"),
      (ds(1).ts, ds(1).coorType, ds(1).radius, ds(1).direction, ds(1).provider))
    assertEquals(Location(1.5, 2.5, 3.0, 1430668994156L, 0.0, 0.0, 0.0, null), ds(2))
  }

  @Test def iosAppsAndBadJson(): Unit = {
    def run(text: String) = {
      val calls = ArrayBuffer[(String, String, String, String)]()
      IosDecode.decode(Base64.getEncoder.encodeToString(text.getBytes("UTF-8")), (a, b, c, d) => calls += ((a, b, c, d)))
      calls
    }
    assertEquals(Seq(("WeChat", "c1", "1", "g1"), ("Safari", null, null, null), ("Maps", null, null, null)),
      run("""{"aas":[{"en":"WeChat","id":"1","gid":"g1","cfi":"c1"}],"ras":["Safari","Maps"]}"""))
    assertTrue(run("not json").isEmpty)
  }
}
