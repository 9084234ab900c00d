/*
 * Checks the BLE constant enums' code lookups and the codes the BLE exception types carry. Each
 * known code is looked up and compared by identity with the expected constant. Each code that has
 * no constant goes through assertUnknown, which expects a BleException with code 0. The second
 * test builds one exception of each type and checks its getCode against a parallel array.
 */
package com.priridex.bluetoolslibrary.constants;

import com.priridex.bluetoolslibrary.bluetools.exception.ConnectException;
import com.priridex.bluetoolslibrary.bluetools.exception.GattException;
import com.priridex.bluetoolslibrary.bluetools.exception.InitiatedException;
import com.priridex.bluetoolslibrary.bluetools.exception.OtherException;
import com.priridex.bluetoolslibrary.bluetools.exception.TimeoutException;
import com.priridex.bluetoolslibrary.exceptions.BleException;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * The BLE constants are found by their codes, an unknown code throws BleException, and
 * the BLE exceptions carry their codes.
 */
public class BleConstantsTest {

    @Test
    public void constantsAreFoundByCodeAndUnknownCodesThrow() throws Exception {
        // CommandType keys are four-character hex strings, and assertSame requires that the enum
        // constant itself is returned.
        assertSame(CommandType.REQ_AUTH, CommandType.getCommandTypeEnum("0101"));
        assertSame(CommandType.RESP_QUERY_CARD_NO, CommandType.getCommandTypeEnum("040A"));
        // The message type is read from the constant that was found, so this checks the
        // code-to-MsgType mapping in the same step.
        assertSame(MsgType.Response, CommandType.getCommandTypeEnum("0702").getMsgType());
        assertSame(FaultCode.FAULT_BATTERY_VOLTAGE, FaultCode.getFaultCode(1000));
        assertSame(FaultCode.NORMAL, FaultCode.getFaultCode(0));
        // getLevel reads a field of the found constant, which is separate from the number it was
        // looked up by.
        assertEquals(0, FaultCode.getFaultCode(30002).getLevel());
        // The lookup takes an int, so 0xFF is simply 255.
        assertSame(PileInterfaceStatus.PILE_FAULT, PileInterfaceStatus.getPileStatus(0xFF));
        assertSame(PileInterfaceStatus.PILE_CHARGING, PileInterfaceStatus.getPileStatus(5));
        assertSame(PileType.DC, PileType.getPileType(1));
        // StopCode constants are named in hex and looked up by decimal value: _10 is found by 16
        // (0x10) and _63 by 99 (0x63).
        assertSame(StopCode._10, StopCode.getStopCode(16));
        assertSame(StopCode._63, StopCode.getStopCode(99));

        // Each anonymous Callable defers its lookup so that assertUnknown can run it inside its
        // try block.
        assertUnknown(new Callable<Object>() {
            public Object call() throws Exception {
                return CommandType.getCommandTypeEnum("0511");
            }
        });
        assertUnknown(new Callable<Object>() {
            public Object call() throws Exception {
                return FaultCode.getFaultCode(12);
            }
        });
        assertUnknown(new Callable<Object>() {
            public Object call() {
                return PileInterfaceStatus.getPileStatus(6);
            }
        });
        assertUnknown(new Callable<Object>() {
            public Object call() {
                // A null key must count as unknown and throw BleException, because any other
                // exception would escape assertUnknown's catch and fail the test.
                return PileType.getPileType(null);
            }
        });
        assertUnknown(new Callable<Object>() {
            public Object call() {
                return StopCode.getStopCode(0x07);
            }
        });
    }

    @Test
    public void bleExceptionsCarryTheirCodes() {
        // The two arrays are parallel: thrown[i] must report codes[i], and ConnectException and
        // GattException both report 201.
        BleException[] thrown = {new TimeoutException(), new InitiatedException(), new ConnectException(),
                new GattException(), new OtherException("scan failed")};
        int[] codes = {1, 101, 201, 201, 301};
        for (int i = 0; i < thrown.length; i++) {
            // The simple class name is the failure message, so a mismatch names the exception
            // whose code is off.
            assertEquals(thrown[i].getClass().getSimpleName(), codes[i], thrown[i].getCode());
        }
        // Index 4 is the OtherException, and the text passed to its constructor becomes its
        // message.
        assertEquals("scan failed", thrown[4].getMessage());
    }

    /**
     * Passes only when the call throws BleException with code 0. A normal return reaches fail,
     * whose AssertionError is not a BleException and so escapes the catch.
     */
    private static void assertUnknown(Callable<Object> lookUp) throws Exception {
        try {
            fail("found " + lookUp.call());
        } catch (BleException expected) {
            assertEquals(0, expected.getCode());
        }
    }
}
