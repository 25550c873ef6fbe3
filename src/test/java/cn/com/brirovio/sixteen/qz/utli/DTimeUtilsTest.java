/*
 * Checks DTimeUtils: today formatted as yyyy-MM-dd, and getHideYearTime, which drops the year for
 * this year's dates and keeps it otherwise.
 */
package cn.com.brirovio.sixteen.qz.utli;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DTimeUtilsTest {

    @Test
    public void dashedDatesReadAndShowTheDayOfTheMonth() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, DTimeUtils.getSimpleSplitDateFormat());
        assertEquals("3月05日", DTimeUtils.getHideYearTime(today.substring(0, 4) + "-03-05 08:30:00"));
        assertEquals("2019年03月05日", DTimeUtils.getHideYearTime("2019-03-05"));
    }
}
