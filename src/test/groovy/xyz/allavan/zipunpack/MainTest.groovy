/*
 * Starts the real server once from a generated config (port 8383, token 'secret'), then posts a
 * two-file zip and checks status codes, unpacked files and a marker file written by the site
 * route's before and after commands. All tests share one temp directory and server.
 */
package xyz.allavan.zipunpack

import org.junit.Test
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import static org.junit.Assert.assertEquals

class MainTest {
    static File dir = File.createTempDir()

    static {
        File config = new File(dir, 'config.groovy')
        config.text = """import xyz.allavan.zipunpack.*
ServerDSL.make { port 8383; token 'secret' }
PathDSL.make { route 'site'; path '$dir/site'; before(['echo before > $dir/mark']); after(['cat $dir/site/sub/b.txt >> $dir/mark']) }
PathDSL.make { route '/off'; disable true }
PathDSL.make { route 'broken'; path '$config' }
"""
        Main.main(config.path)
    }

    static HttpURLConnection post(String route, String token) {
        HttpURLConnection conn = new URL("http://localhost:8383/$route").openConnection()
        conn.doOutput = true
        conn.setRequestProperty('Token', token)
        new ZipOutputStream(conn.outputStream).withStream { zip ->
            zip.putNextEntry(new ZipEntry('a.txt'))
            zip.write('A'.bytes)
            zip.putNextEntry(new ZipEntry('sub/b.txt'))
            zip.write('B'.bytes)
        }
        return conn
    }

    @Test
    void deploysZipWithTokenOnly() {
        assertEquals(401, post('site', 'wrong').responseCode)
        // A rejected request ran no command and wrote nothing.
        assertEquals(['config.groovy'], dir.list().toList())
        assertEquals('2', post('site', 'secret').inputStream.text)
        assertEquals('A', new File(dir, 'site/a.txt').text)
        // echo adds the newline; b.txt has none.
        assertEquals('before\nB', new File(dir, 'mark').text)
    }

    @Test
    void failedAndDisabledRoutesAnswerErrors() {
        assertEquals(500, post('broken', 'secret').responseCode)
        // The disabled route has no context.
        assertEquals(404, post('off', 'secret').responseCode)
    }
}
