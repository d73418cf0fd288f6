/*
 * Configures a local server with a token and two routes, one of them disabled.
 */
import xyz.allavan.zipunpack.*

ServerDSL.make { host 'localhost'; port 8282; token 'change-me' }
PathDSL.make { route 'site'; path '/tmp/zipunpack/site'; before(['echo deploying']); after(['ls -R /tmp/zipunpack']) }
PathDSL.make { route 'old'; path '/tmp/zipunpack/old'; disable true }
