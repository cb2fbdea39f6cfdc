/*
 * Reads test data from one .xls workbook, which is picked by module and environment and opened
 * once at creation. Shared values come from a sheet named "common" as name/value pairs in
 * neighbouring cells. Per-test tables come from a sheet named after the test class, framed by two
 * cells that hold the test method name. Each table cell is read as text and converted to the type
 * of the matching method parameter, and @Secured String values are decrypted. Call close once
 * reading is done to release the workbook.
 */
package tech.quarevex.cah.data.xls;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.nio.file.Path;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import tech.quarevex.cah.common.config.CahDirectories;
import tech.quarevex.cah.common.utils.Utilities;
import tech.quarevex.cah.data.AbstractTestDataClient;
import tech.quarevex.cah.data.SupportedParameterTypeEnum;
import tech.quarevex.cah.data.TransformableTestDataBean;
import tech.quarevex.cah.data.annotations.Secured;

public class ExcelClient extends AbstractTestDataClient {

    private Workbook workbook;

    /**
     * Set only by newInstance after construction, and returned by the two path getters.
     */
    private Path moduleDataPath, moduleEnvDataPath;

    private String xlsFilePath;

    private String commonDataSheet = "common";

    /**
     * Private, so instances come from newInstance, which also fills the directory fields. A
     * workbook that cannot be opened makes creation fail with an unchecked exception.
     */
    private ExcelClient(String xlsFilePath) {
        this.xlsFilePath = xlsFilePath;
        try {
            workbook = Workbook.getWorkbook(new File(xlsFilePath));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Cannot find excel by path: " + xlsFilePath);
        }
    }

    /**
     * Get an instance of excel client, due to the sheet under excel is corresponding to test class, so there are no
     * other parameters for this client
     */
    public static ExcelClient newInstance(String moduleName, String envName) {
        Path moduleDataPath = CahDirectories.INSTANCE.getData().resolve("xls").resolve(moduleName);
        Path moduleEnvDataPath = moduleDataPath.resolve(envName);
        Path xlsFilePath = moduleEnvDataPath.resolve(moduleName + "@" + envName + ".xls");
        ExcelClient client = new ExcelClient(xlsFilePath.toString());
        client.moduleDataPath = moduleDataPath;
        client.moduleEnvDataPath = moduleEnvDataPath;
        return client;
    }

    /**
     * Close the excel client after use
     */
    public void close() {
        workbook.close();
    }

    @Override
    public Path getModuleDataPath() {
        return moduleDataPath;
    }

    @Override
    public Path getModuleEnvDataPath() {
        return moduleEnvDataPath;
    }

    @Override
    public String getCommonData(String dataName) {
        logger.debug("Get test common data from " + xlsFilePath + ", Sheet: " + commonDataSheet + ", Data name: "
            + dataName);
        Sheet sheet = workbook.getSheet(commonDataSheet);
        // Finds the cell whose contents equal dataName; the value is read from the cell directly
        // to its right in the same row.
        Cell dataCell = sheet.findCell(dataName);
        if(dataCell==null) {
        	logger.warn("Failed to get test common data from " + xlsFilePath + ", Sheet: " + commonDataSheet
                    + ", Data name: "
                    + dataName);
        	return null;
        } 
        return sheet.getCell(dataCell.getColumn() + 1, dataCell.getRow()).getContents();
    }

    @Override
    public String getSecuredCommonData(String dataName) {
        // Decrypts whatever getCommonData returns, so the cell next to the name must hold the
        // encrypted form.
        return Utilities.securityUtility.decrypt(this.getCommonData(dataName));
    }

    @Override
    public Object[][] getTestData(Class<?> cls, Method method) {
        logger.debug("Fetch test data from " + xlsFilePath.replace('\\', '/') + ", Sheet: " + cls.getSimpleName()
            + " or " + cls.getName() + ", test name: " + method.getName());
        // Tries the simple class name first and falls back to the fully qualified name.
        Sheet sheet = workbook.getSheet(cls.getSimpleName());
        if (sheet == null) sheet = workbook.getSheet(cls.getName());

        // find table data start position (test name cell)
        Cell tableStart = sheet.findCell(method.getName());
        // The first cell that contains the method name marks the top-left corner of the table.
        final int startRow = tableStart.getRow();
        final int startCol = tableStart.getColumn();

        // find table data end position (start search from test name cell)
        Cell tableEnd = sheet.findCell(method.getName(), startCol + 1, startRow + 1, 1000, 64000, false);
        // The closing marker is searched forward from one column right of and one row below the
        // start cell, up to column 1000 and row 64000. It marks the bottom-right corner, and the
        // data lies strictly between the two markers.
        final int endRow = tableEnd.getRow();
        final int endCol = tableEnd.getColumn();

        // read test data from sheet and store in Object array
        final int rows = endRow - startRow - 1;
        // With the start marker at column 2, row 3 and the end marker at column 6, row 8, rows = 8
        // - 3 - 1 = 4 and cols = 6 - 2 - 1 = 3. Rows 4 to 7 and columns 3 to 5 are read, and each
        // row becomes the arguments of one invocation.
        final int cols = endCol - startCol - 1;
        Object[][] tableData = new Object[rows][cols];
        for (int i = 0, ii = startRow + 1; ii < endRow; i++, ii++) {
            for (int j = 0, jj = startCol + 1; jj < endCol; j++, jj++) {
                tableData[i][j] = sheet.getCell(jj, ii).getContents();
            }
        }

        // convert string value to corresponding parameter type
        List<Parameter> parameters = SupportedParameterTypeEnum.getSupportedParameters(method);
        // Column j is converted with parameter j, so the table needs exactly one column per
        // parameter, in the list's order.
        if (parameters.size() != cols)
            throw new RuntimeException(
                "Real parameters sizes are not matched with excel table data columns, please check test: "
                    + cls.getName() + "." + method.getName());
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                tableData[i][j] = this.convertTypeFromString(parameters.get(j), tableData[i][j]);
            }
        }

        // return converted table data
        return tableData;
    }

    /**
     * Convert the data type from string to corresponding data type of parameter
     */
    private Object convertTypeFromString(Parameter parameter, Object value) {
        // The checks run in a fixed order: boolean, short, integer, long, float, double, JsonNode,
        // TransformableTestDataBean implementations, then String, and the first match decides.
        // @Secured is accepted only on String, where the cell text is decrypted; on any other
        // matched type it raises an exception before parsing.
        boolean isSecured = parameter.isAnnotationPresent(Secured.class);
        if (Utilities.classUtility.isBooleanType(parameter)) {
            if (isSecured)
                throw new RuntimeException("Boolean type is not supported by annotation @Secured, please change to String type");
            return Boolean.parseBoolean((String) value);
        } else if (Utilities.classUtility.isShortType(parameter)) {
            if (isSecured)
                throw new RuntimeException(
                    "Short type is not supported by annotation @Secured, please change to String type");
            // This branch and the other numeric ones throw NumberFormatException for empty or
            // non-numeric cell text, and the exception propagates out of getTestData.
            return Short.parseShort((String) value);
        } else if (Utilities.classUtility.isIntegerType(parameter)) {
            if (isSecured)
                throw new RuntimeException(
                    "Integer type is not supported by annotation @Secured, please change to String type");
            return Integer.parseInt((String) value);
        } else if (Utilities.classUtility.isLongType(parameter)) {
            if (isSecured)
                throw new RuntimeException(
                    "Long type is not supported by annotation @Secured, please change to String type");
            return Long.parseLong((String) value);
        } else if (Utilities.classUtility.isFloatType(parameter)) {
            if (isSecured)
                throw new RuntimeException(
                    "Float type is not supported by annotation @Secured, please change to String type");
            return Float.parseFloat((String) value);
        } else if (Utilities.classUtility.isDoubleType(parameter)) {
            if (isSecured)
                throw new RuntimeException(
                    "Double type is not supported by annotation @Secured, please change to String type");
            return Double.parseDouble((String) value);
        } else if (parameter.getType().equals(JsonNode.class)) {
            if (isSecured)
                throw new RuntimeException("JsonNode type is not supported by annotation @Secured");
            return Utilities.jsonUtility.readTree((String) value);
        } else if (Utilities.classUtility.containsInterface(parameter.getType(), TransformableTestDataBean.class)) {
            if (isSecured)
                throw new RuntimeException(
                    "TransformableTestDataBean type is not supported by annotation @Secured, please customize " +
                        "transformTestData() to deal with secured data");
            try {
                // A new bean is built for each cell through its no-argument constructor and fills
                // itself from the cell text. Any reflection or transform failure is logged and
                // rethrown as an unchecked exception.
                return ((TransformableTestDataBean) parameter.getType().getDeclaredConstructor().newInstance())
                    .transformTestData((String) value);
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("Failed to get test data bean: " + parameter.getType().getName());
                logger.error(e.getMessage());
                throw new RuntimeException("Failed to get test data bean: " + parameter.getType().getName());
            }
        } else if (parameter.getType().equals(String.class)) {
            if (isSecured)
                return Utilities.securityUtility.decrypt((String) value);
            return (String) value;
        } else {
            // Any parameter type outside the branches above stops the whole table load with an
            // exception.
            logger.warn(
                "Failed to deal with unknown parameter type: " + parameter.getParameterizedType().getTypeName());
            throw new RuntimeException(
                "Failed to deal with unknown parameter type: " + parameter.getParameterizedType().getTypeName());
        }
    }
}
